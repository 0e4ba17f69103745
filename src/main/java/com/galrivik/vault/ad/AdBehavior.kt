package com.galrivik.vault.ad

/** The ad events the server records; type is the uploaded name. */
enum class AdBehavior(val type: String) {
    AD_REQUEST("request"),
    AD_SHOW("show"),
    AD_CLICK("click"),
    AD_CLOSE("close")
}
