/*
 * The sealed result of a request: Success and Cache wrap data, and Error describes a failure.
 */
package com.lib.request.scaffold.model

sealed class NetResult<out T> {
    data class Success<T>(val data: T) : NetResult<T>()

    data class Error(
        val type: ErrorType,
        val code: Int,
        val msg: String?,
        val cause: Throwable?,
    ) : NetResult<Nothing>()

    data class Cache<T>(val data: T) : NetResult<T>()
}
