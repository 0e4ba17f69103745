package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

//章节福利
class ComicDetailsChapterBonusNativeAdDelegate(model: AdsViewModel) : NativeAdStateDelegate(model, "zjfl")
