package com.galrivik.vault.data.repository

import com.galrivik.vault.data.model.remote.BaseResponse
import retrofit2.Response

/**
 * The data of a successful answer with code 200; otherwise throws with the server's message.
 */
internal fun <T> Response<BaseResponse<T>>.dataOrThrow(): T? {
    val body = body()
    if (!isSuccessful || body == null) throw IllegalStateException("HTTP ${code()} ${message()}")
    if (body.code != 200) throw IllegalStateException(body.msg ?: "error ${body.code}")
    return body.data
}
