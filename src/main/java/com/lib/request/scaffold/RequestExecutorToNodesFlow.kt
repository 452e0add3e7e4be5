/*
 * Adds a cold Flow to RequestExecutor; its element type Nothing means collectors never receive a
 * value.
 */
package com.lib.request.scaffold

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun RequestExecutor.toNodesFlow(): Flow<Nothing> = flow {
    TODO(
        """
        当前字段不为空(是宿主注册时的传入内容)立即执行下述逻辑
        若当前字段为空,则设置 enable 字段为 true,退出执行
        enable 字段为 true,且不为空
        执行 await 参数 suspend 函数
        设置 enable 字段为 false
        将 await 函数结束后的返回值抛出给0
        """.trimIndent()
    )
}
