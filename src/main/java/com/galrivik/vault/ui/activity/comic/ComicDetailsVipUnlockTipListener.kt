/*
 * Listener for the VIP unlock dialog. Its confirm button plays a reward ad, and it holds adsNum,
 * which the reward delegates it creates increment. Closing the dialog does nothing.
 */
package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.dialog.VipUnlockDialog

class ComicDetailsVipUnlockTipListener(
    private val activity: ComicDetailsActivity,
    private val tipDialog: VipUnlockDialog,
) : VipUnlockDialog.TipListener {
    /** Ads watched to the end for this dialog. */
    var adsNum = 0

    override fun close() {

    }

    override fun sure() {
        // Each tap builds a new delegate with place COMIC_SEARCH_UNLOCK and the activity's loading
        // dialog, and shows the ad with the current VIP flag.
        AdShowManager.showRewardAd(activity,
            delegate = ComicDetailsVipUnlockAdRewardDelegate(
                this,
                tipDialog,
                activity,
                activity.adsViewModel,
                AdTrigger.COMIC_SEARCH_UNLOCK.value,
                activity.loadingDialog,
            ),
            isVip = activity.currentVip
        )
    }
}
