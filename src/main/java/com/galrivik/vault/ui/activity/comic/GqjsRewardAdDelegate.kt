/*
 * Reward-ad delegate for the "gqjs" trigger that chains ads. 300 ms after a close, a delivered
 * reward counts one more view. The third view shows the unlock toast. Otherwise progress is shown,
 * and 600 ms later showGqjsRewardAd is called with the new count, if the activity is still alive.
 * A close without a reward shows a toast and ends the chain.
 */
package com.galrivik.vault.ui.activity.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 高清画质解锁激励广告：累计完整观看 3 次后解锁，未满 3 次时延迟再次展示。
 */
class GqjsRewardAdDelegate(
    private val completedCount: Int,
    private val activity: ComicDetailsActivity,
    model: AdsViewModel
) : RewardAdStateDelegate(
    adsViewModel = model,
    adTrigger = "gqjs",
    adLoadingDialog = null
) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        mainHandler.postDelayed({
            if (isRewardArrived()) {
                // completedCount is fixed for each instance, so progress travels through the new
                // delegate. For example, 1 gives nextCount 2, the toast "2/3", then
                // showGqjsRewardAd(2).
                val nextCount = completedCount + 1
                if (nextCount >= 3) {
                    ToastUtil.showMessage("高清画质权限解锁成功！")
                } else {
                    ToastUtil.showMessage("完成广告即可获取 $nextCount/3")
                    mainHandler.postDelayed({
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.showGqjsRewardAd(nextCount)
                        }
                    }, 600)
                }
            } else {
                ToastUtil.showMessage("广告未看完，完整观看后解锁高清阅读。")
            }
        }, 300)
    }
}
