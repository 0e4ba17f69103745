/*
 * Each instance handles one round and knows only the count it started from. After a rewarded round
 * it shows the progress and asks the activity for the next round with the new count, or it stops
 * at the total.
 */
package com.galrivik.vault.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 免费会员激励广告委托：
 * - 每日激励广告循环播放，直到全部领取完毕
 * - 完成一次广告 → 提示已完成 X/Y，延迟后展示下一轮
 * - 全部完成 → 提示今日已全部领完
 */
class FreeVipRewardAdDelegate(
    private val completedCount: Int,
    private val total: Int,
    private val activity: MainActivity,
    model: AdsViewModel
) : RewardAdStateDelegate(
    adsViewModel = model,
    adTrigger = "no_ad"
) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        // The 300 ms delay puts the reward check and toast after the close has been handled.
        mainHandler.postDelayed({
            if (isRewardArrived()) {
                val newCompleted = completedCount + 1
                // For example, completedCount 2 and total 3 gives newCompleted 3, which is at
                // least 3, so the final toast shows and no further ad is requested. Using >= also
                // stops a start count already past the total.
                if (newCompleted >= total) {
                    // 全部完成
                    ToastUtil.showMessage("今日免费会员已全部领完，明日再来碰碰运气~")
                } else {
                    ToastUtil.showMessage("完成广告即可获取Vip资格 $newCompleted/$total")
                    // 延迟后展示下一轮
                    mainHandler.postDelayed({
                        // This runs 600 ms later, when the activity may already be gone, so it is
                        // checked before the next round is shown.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.showFreeVipRewardAd(newCompleted, total)
                        }
                    }, 600)
                }
            } else {
                ToastUtil.showMessage("需看完全部广告，才能解锁免费会员资格")
            }
        }, 300)
    }
}
