/*
 * Handles a Retrofit NodesDto result in order: HTTP status first, then the body's content, then a
 * guarded step with one catch.
 */
package com.lib.request.scaffold

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.NodesDto

private class AwaitNodesCallback: Callback<NodesDto> {
    override fun onFailure(call: Call<NodesDto>, t: Throwable) {
        TODO("Not yet implemented")
    }

    override fun onResponse(call: Call<NodesDto>, response: Response<NodesDto>) {
        if (!response.isSuccessful) {
            TODO("错误")
        }
        // body() is null when the response failed or had no body, and the safe call then yields a
        // null nodesJson.
        val nodesJson = response.body()?.content()
        if (nodesJson.isNullOrEmpty()) {
            TODO("错误")
        }

        try {
            TODO("检查超时")
        } catch (t: Throwable) {
            TODO("错误")
        }
    }
}
