/*
 * Native-ad delegate fixed to the "no_ad" trigger; it adds no behaviour of its own.
 */
package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class NoAdUnlockNativeAdDelegate(
    model: AdsViewModel
) : NativeAdStateDelegate(
    adsViewModel = model,
    adTrigger = "no_ad"
)
