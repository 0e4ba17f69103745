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

/** A package joining comic and novel membership; sort orders the list. */
data class JointMemberPackageData(
    val sort: Int? = null,
    val id: String? = null,
    val title: String? = null,
    val price: String? = null
)

/** A way to pay: type "alipay" or "wechat". */
data class PaymentMethodListData(
    val type: String? = null,
    val name: String? = null
)

/** A member gift: drawStatus 0 not drawable, 1 drawable, 2 drawn. */
data class EquitiesListData(
    val id: String = "",
    val equityName: String? = null,
    val img: String? = null,
    val drawStatus: Int? = null
)

class PaymentMethodV3Data

class PaymentV3Data

class RechargeMessageListData

class RoleCompanionStatusData
