/*
 * Retrofit calls of the refund flow and their request bodies: a refund is previewed and then
 * applied for one order, named by an orderId that orderList answers.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.OrderData
import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.RefundConfigData
import com.galrivik.vault.data.model.remote.RefundPreviewData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's orders and the refund of one of them. */
interface RefundApiService {
    @POST("order/list")
    suspend fun orderList(): Response<BaseResponse<List<OrderData>>>

    @POST("refund/config")
    suspend fun refundConfig(): Response<BaseResponse<RefundConfigData>>

    @POST("refund/preview")
    suspend fun refundPreview(@Body request: OrderIdRequest): Response<BaseResponse<RefundPreviewData>>

    @POST("refund/apply")
    suspend fun refundApply(@Body request: RefundApplyRequest): Response<BaseResponse<String>>
}

data class OrderIdRequest(val orderId: String)

/**
 * answers carries the questionnaire replies, keyed by String;
 * RefundConfigData.questionnaireEnabled switches the questionnaire on.
 */
data class RefundApplyRequest(val orderId: String, val answers: Map<String, String>)
