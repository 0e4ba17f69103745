package com.galrivik.vault.ui.activity

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 免费会员原生广告委托
 */
class SwitchFragmentFreeVipNativeDelegate(
    adsViewModel: AdsViewModel
) : NativeAdStateDelegate(
    adsViewModel = adsViewModel,
    adTrigger = "free_vip"
)
