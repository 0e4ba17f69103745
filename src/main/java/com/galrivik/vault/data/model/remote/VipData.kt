package com.galrivik.vault.data.model.remote

/** A member package. */
data class VIPCenterListData(
    var selected: Boolean = false,
    val id: String? = null,
    val title: String? = null,
    val price: String? = null
)

/** A started order. */
data class PaymentData(
    val orderId: String? = null
)

data class JointMemberPackageData(
    val sort: Int? = null
)

class PaymentMethodListData

class PaymentMethodV3Data

class PaymentV3Data

class RechargeMessageListData

class RoleCompanionStatusData
