package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.dialog.VipUnlockDialog

import kotlin.jvm.internal.Ref

class ComicDetailsVipUnlockTipListener(
    private val activity: ComicDetailsActivity,
    private val adsNum: Ref.IntRef,
    private val tipDialog: Ref.ObjectRef<VipUnlockDialog>,
) : VipUnlockDialog.TipListener {
    override fun close() {

    }

    /**
     * Each confirm starts a new ad with a fresh delegate, while adsNum keeps the count across
     * them.
     */
    override fun sure() {
        AdShowManager.showRewardAd(activity,
            delegate = ComicDetailsVipUnlockAdRewardDelegate(
                adsNum,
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
