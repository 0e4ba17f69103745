/*
 * Forwards one ad event, with its ecpm data, to AdRepository. Nothing is posted back, and a
 * failure is only logged under the AdsViewModel tag, so a failed upload never reaches the user.
 */
package com.galrivik.vault.viewmodel.ads

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.repository.AdRepository

/** Uploads ad events; one instance serves the whole app (App.adsViewModel). */
class AdsViewModel : BaseViewModel() {

    private val adRepository by lazy { AdRepository() }

    fun uploadAdBehavior(
        groupId: String, triggerPoint: String, type: String, packageName: String, lookAdNum: Int,
        isPreAd: Boolean, adEcpmInfo: AdEcpmInfo
    ) {
        launchRequest({
            adRepository.uploadAdBehavior(groupId, triggerPoint, type, packageName, lookAdNum, isPreAd, adEcpmInfo)
        }, { LogUtil.e("AdsViewModel", "uploadAdBehavior failed: $it") })
    }
}
