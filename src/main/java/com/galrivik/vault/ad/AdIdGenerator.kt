package com.galrivik.vault.ad

import java.util.UUID

object AdIdGenerator {
    /** Id that ties together the ads of one flow (e.g. a run of reward ads and their interstitial). */
    fun generateIdForAdGroupId(): String = UUID.randomUUID().toString()

    /** Request id used when the SDK gives none. */
    fun generateIdForKS(): String = "ks-" + UUID.randomUUID().toString().replace("-", "")
}
