/*
 * Serves the membership and payment screens from three services, each built on first use.
 * VipApiService handles prices, starting a payment and its result, joint packages and payment
 * methods. EquityApiService lists and claims benefits, and PrivateZoneApiService gives the
 * private-zone comic list. All results pass through dataOrThrow, so failures throw and data may be
 * null.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.DrawEquitiesRequest
import com.galrivik.vault.data.api.EquitiesListRequest
import com.galrivik.vault.data.api.EquityApiService
import com.galrivik.vault.data.api.InitiationOfPaymentRequest
import com.galrivik.vault.data.api.MemberPriceListRequest
import com.galrivik.vault.data.api.PaymentMethodRequest
import com.galrivik.vault.data.api.PrivateZoneApiService
import com.galrivik.vault.data.api.QueryPatmentRequest
import com.galrivik.vault.data.api.VipApiService
import com.galrivik.vault.data.model.remote.PaymentData
import com.galrivik.vault.data.model.remote.PrivateZoneComicData
import com.galrivik.vault.data.model.remote.VIPCenterListData

class VipRepository {

    private val api by lazy { ApiClient.create(VipApiService::class.java) }
    private val equityApi by lazy { ApiClient.create(EquityApiService::class.java) }
    private val privateZoneApi by lazy { ApiClient.create(PrivateZoneApiService::class.java) }

    suspend fun memberPriceList(type: String): List<VIPCenterListData>? =
        api.getMemberPriceList(MemberPriceListRequest(type)).dataOrThrow()

    suspend fun initiationOfPayment(priceId: String, purchaseSource: String, sourceId: String): PaymentData? =
        api.initiationOfPayment(InitiationOfPaymentRequest(priceId, purchaseSource, sourceId)).dataOrThrow()

    /** "true" once the order is paid. */
    suspend fun queryPaymentResult(orderId: String): String? =
        api.queryPaymentResult(QueryPatmentRequest(orderId)).dataOrThrow()

    suspend fun privateZoneComicList(): List<PrivateZoneComicData>? = privateZoneApi.comicList().dataOrThrow()

    suspend fun jointMemberPackages() = api.jointMemberPackages().dataOrThrow()

    suspend fun paymentMethods() = api.getPaymentMethod(PaymentMethodRequest()).dataOrThrow()

    /**
     * Paged by pageNo and pageSize through EquitiesListRequest on the equity service, not the VIP
     * one.
     */
    suspend fun equitiesList(pageNo: Int, pageSize: Int) = equityApi.equitiesList(EquitiesListRequest(pageNo, pageSize)).dataOrThrow()

    /**
     * Gives true only when the server's data is exactly true; false or null data both give false.
     */
    suspend fun drawEquities(id: String) = equityApi.drawEquities(DrawEquitiesRequest(id)).dataOrThrow() == true
}
