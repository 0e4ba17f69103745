/*
 * Backs the decoration screens with three requests and behaviour logging; each runs through
 * launchRequest and sends failures to errorState. User info is posted only when non-null, and the
 * asset list may be posted as null. useToAsset posts the repository's Boolean reply as it comes.
 */
package com.galrivik.vault.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.data.repository.AssetRepository
import com.galrivik.vault.data.repository.BehaviorRepository
import com.galrivik.vault.data.repository.UserRepository

/** The decoration screen and its nameplate/frame pages: user info, assets by type, wear or take off. */
class ChangeDecorationViewModel : BaseViewModel() {

    private val userRepository by lazy { UserRepository() }
    private val assetRepository by lazy { AssetRepository() }
    private val behaviorRepository by lazy { BehaviorRepository() }

    val userInfoResult = MutableLiveData<UserInfoData>()
    val assetListResult = MutableLiveData<List<AssetListData>?>()
    val useToAssetResult = MutableLiveData<Boolean>()

    fun getFindUserInfo() {
        launchRequest({ userRepository.findUserInfo()?.let { userInfoResult.value = it } }, { errorState.value = it })
    }

    /**
     * userId may be null and is passed on as is; type selects which kind of asset is listed.
     */
    fun assetList(userId: String?, type: String) {
        launchRequest({ assetListResult.value = assetRepository.assetList(userId, type) }, { errorState.value = it })
    }

    /**
     * isUse and userAssetId pick the asset and whether it is worn or taken off; the reply is
     * posted unchanged.
     */
    fun useToAsset(userId: String?, isUse: String, userAssetId: String, type: String) {
        launchRequest({ useToAssetResult.value = assetRepository.useToAsset(userId, isUse, userAssetId, type) }, { errorState.value = it })
    }

    /**
     * The logging result is discarded.
     */
    fun behaviorAdd(
        triggerPoint: String, behaviorModule: String, behaviorType: String, behaviorTarget: String, behaviorTargetType: String,
        contentName: String, contentDetail: String, referer: String, behaviorDetail: String
    ) {
        launchRequest({
            behaviorRepository.behaviorAdd(
                triggerPoint, behaviorModule, behaviorType, behaviorTarget, behaviorTargetType, contentName, contentDetail, referer, behaviorDetail
            )
        }, { errorState.value = it })
    }
}
