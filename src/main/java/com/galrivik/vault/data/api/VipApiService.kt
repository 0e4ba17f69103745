/*
 * Declares the Retrofit endpoints for membership pricing and payments, each a POST whose result
 * arrives wrapped in a Response and a BaseResponse. The payment endpoints fetch methods and
 * prices, initiate a payment, query its result and report a failed start. Older endpoints and V3
 * endpoints sit side by side with separate request and response types, so each initiation call has
 * its own data shapes. Endpoints declared without a parameter send no request body.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.JointMemberPackageData
import com.galrivik.vault.data.model.remote.PaymentData
import com.galrivik.vault.data.model.remote.PaymentMethodListData
import com.galrivik.vault.data.model.remote.PaymentMethodV3Data
import com.galrivik.vault.data.model.remote.PaymentV3Data
import com.galrivik.vault.data.model.remote.RechargeMessageListData
import com.galrivik.vault.data.model.remote.RoleCompanionStatusData
import com.galrivik.vault.data.model.remote.VIPCenterListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface VipApiService {
    @POST("vip/getPaymentMethod")
    suspend fun getPaymentMethod(
        @Body request: PaymentMethodRequest
    ): Response<BaseResponse<List<PaymentMethodListData>>>

    /**
     * The V3 variant takes no body, unlike getPaymentMethod, which requires a
     * PaymentMethodRequest.
     */
    @POST("vip/getPaymentMethodV3")
    suspend fun getPaymentMethodV3(
    ): Response<BaseResponse<List<PaymentMethodV3Data>>>

    @POST("vip/getRechargeMessageList")
    suspend fun getRechargeMessageList(
    ): Response<BaseResponse<List<RechargeMessageListData>>>

    /**
     * The function name leaves out V3, but the path calls getMemberPriceListV3.
     */
    @POST("vip/getMemberPriceListV3")
    suspend fun getMemberPriceList(
        @Body request: MemberPriceListRequest
    ): Response<BaseResponse<List<VIPCenterListData>>>

    /**
     * Returns only a String inside the envelope, not a structured payment object.
     */
    @POST("vip/queryPaymentResult")
    suspend fun queryPaymentResult(
        @Body request: QueryPatmentRequest
    ): Response<BaseResponse<String>>

    @POST("vip/initiationOfPayments")
    suspend fun initiationOfPayment(
        @Body request: InitiationOfPaymentRequest
    ): Response<BaseResponse<PaymentData>>

    @POST("vip/initiationOfPaymentsV3")
    suspend fun initiationOfPaymentV3(
        @Body request: InitiationOfPaymentsV3Request
    ): Response<BaseResponse<PaymentV3Data>>

    @POST("vip/startPaymentFailed")
    suspend fun startPaymentFailed(
        @Body request: StartPaymentFailedRequest
    ): Response<BaseResponse<String>>

    @POST("vip/jointMember/packages")
    suspend fun jointMemberPackages(
    ): Response<BaseResponse<List<JointMemberPackageData>>>

    /**
     * Uses VIPCenterListData, the same element type that getMemberPriceList returns.
     */
    @POST("vip/roleCompanion/packages")
    suspend fun roleCompanionPackages(
    ): Response<BaseResponse<List<VIPCenterListData>>>

    @POST("vip/roleCompanion/status")
    suspend fun roleCompanionStatus(
    ): Response<BaseResponse<RoleCompanionStatusData>>

    /**
     * Returns a Boolean, whereas roleCompanion/status returns RoleCompanionStatusData.
     */
    @POST("vip/roleCompanion/personStatus")
    suspend fun roleCompanionPersonStatus(
    ): Response<BaseResponse<Boolean>>
}
