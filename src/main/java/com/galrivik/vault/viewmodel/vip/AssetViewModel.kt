/*
 * Shared base for the decoration screens. It makes two requests, the list of one type and
 * switching an item's use with isUse, and each answer is published to its own LiveData. The
 * subclasses add nothing, so every screen runs the same requests.
 */
package com.galrivik.vault.viewmodel.vip

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.data.repository.AssetRepository
import com.galrivik.vault.viewmodel.BehaviorViewModel

/** Decorations of one type: the list and wearing one; a refusal goes to errorState. */
open class AssetViewModel : BehaviorViewModel() {

    private val assetRepository by lazy { AssetRepository() }

    val assetListResult = MutableLiveData<List<AssetListData>?>()
    val useToAssetResult = MutableLiveData<Boolean>()

    fun assetList(userId: String?, type: String) {
        launchRequest({ assetListResult.value = assetRepository.assetList(userId, type) }, { errorState.value = it })
    }

    fun useToAsset(userId: String?, isUse: String, userAssetId: String, type: String) {
        launchRequest({ useToAssetResult.value = assetRepository.useToAsset(userId, isUse, userAssetId, type) }, { errorState.value = it })
    }
}

/**
 * Each empty subclass is a distinct ViewModel class, so each screen gets its own instance and
 * results.
 */
class AvatarViewModel : AssetViewModel()

class MedalViewModel : AssetViewModel()

class WallViewModel : AssetViewModel()

class ExclusiveWallViewModel : AssetViewModel()
