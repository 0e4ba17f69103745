/*
 * Interstitial delegate for the comic details page. After the base class handles a close, it calls
 * showAdAnnoyToastOnce on the activity. It then reads the stored KEY_COUPON_TIME value, with 0 as
 * the default.
 */
package com.galrivik.vault.ui.activity.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/***
 * Describe:漫画详情页插屏
 */
class ComicDetailsInterstitialAdDelegate(
    private val activity: ComicDetailsActivity,
    model: AdsViewModel,
    place: String
) : IntersAdStateDelegate(model, place) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        activity.showAdAnnoyToastOnce()
        SpUtil.getLong(
            activity.applicationContext, "KEY_COUPON_TIME", 0
        )//获取上次弹出的时间

    }
}
