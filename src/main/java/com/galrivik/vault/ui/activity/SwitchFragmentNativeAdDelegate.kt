/*
 * Native-ad delegate that forwards its view model and trigger to NativeAdStateDelegate, adding no
 * overrides.
 */
package com.galrivik.vault.ui.activity

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class SwitchFragmentNativeAdDelegate(
    adsViewModel: AdsViewModel,
    adTrigger: String,
) : NativeAdStateDelegate(
    adsViewModel = adsViewModel,
    adTrigger = adTrigger
)
