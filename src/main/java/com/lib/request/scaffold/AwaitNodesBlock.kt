/*
 * Declares a file-private suspending function whose Nothing return type means it never returns
 * normally.
 */
package com.lib.request.scaffold

private suspend fun awaitNodesBlock(): Nothing {
    TODO("请求数据源")
}
