package com.galrivik.vault.ui.fragment.comic

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * The pid is fixed to no_ad, and all native ad callbacks are inherited unchanged.
 */
class NoAdUnlockNativeDelegate(adsViewModel: AdsViewModel) :
    NativeAdStateDelegate(adsViewModel, "no_ad")
