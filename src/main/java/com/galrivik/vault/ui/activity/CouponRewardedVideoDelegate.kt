/*
 * Rewarded-video delegate that forwards its view model and trigger to RewardAdStateDelegate,
 * overriding nothing.
 */
package com.galrivik.vault.ui.activity

import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class CouponRewardedVideoDelegate(
    adsViewModel: AdsViewModel,
    adTrigger: String
) : RewardAdStateDelegate(
    adsViewModel = adsViewModel,
    adTrigger = adTrigger
)
