package com.galrivik.vault.ui.activity

import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 免费会员插屏广告委托
 */
class SwitchFragmentFreeVipIntersDelegate(
    adsViewModel: AdsViewModel
) : IntersAdStateDelegate(
    adsViewModel = adsViewModel,
    adTrigger = "free_vip"
)
