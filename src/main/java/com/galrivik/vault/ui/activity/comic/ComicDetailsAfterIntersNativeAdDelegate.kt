package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/***
 * Describe: 插屏广告关闭后原生广告事件
 */
class ComicDetailsAfterIntersNativeAdDelegate(model: AdsViewModel, place: String) : NativeAdStateDelegate(model, place)
