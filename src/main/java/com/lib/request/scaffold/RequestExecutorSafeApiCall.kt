/*
 * Runs a suspending request and wraps its outcome in NetResult: a returned value becomes Success,
 * and other throwables become an Error tagged by exception class.
 */
package com.lib.request.scaffold

import com.google.gson.JsonParseException
import com.lib.request.scaffold.model.ErrorType
import com.lib.request.scaffold.model.NetResult
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

internal suspend fun <T> RequestExecutor.safeApiCall(block: suspend () -> T): NetResult<T> {
    return try {
        NetResult.Success(block())
    } catch (e: CancellationException) {
        // Rethrown so that cancellation still stops the coroutine; this catch must stay ahead of
        // the Throwable catch.
        throw e
    } catch (e: HttpException) {
        // Only this branch keeps a real HTTP status, such as 404; the others pass -1.
        NetResult.Error(ErrorType.SERVER, e.code(), e.message, e)
    } catch (e: JsonParseException) {
        NetResult.Error(ErrorType.PARSE, -1, e.message, e)
    } catch (e: SocketTimeoutException) {
        NetResult.Error(ErrorType.NETWORK, -1, e.message, e)
    } catch (e: UnknownHostException) {
        NetResult.Error(ErrorType.NETWORK, -1, e.message, e)
    } catch (e: ConnectException) {
        NetResult.Error(ErrorType.NETWORK, -1, e.message, e)
    } catch (e: IOException) {
        // Catches any remaining IOException; the three network branches above are its subclasses
        // and give the same NETWORK result.
        NetResult.Error(ErrorType.NETWORK, -1, e.message, e)
    } catch (e: Throwable) {
        NetResult.Error(ErrorType.UNKNOWN, -1, e.message, e)
    }
}
