package com.galrivik.vault.data.model.remote

/**
 * Envelope of every server answer: code 200 means success, msg explains a failure.
 */
data class BaseResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T?
)
