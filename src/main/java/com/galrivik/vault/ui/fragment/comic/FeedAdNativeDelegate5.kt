/*
 * NativeAdStateDelegate subclass adding no behaviour; the view model and nullable pid go straight
 * to the superclass.
 */
package com.galrivik.vault.ui.fragment.comic

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class FeedAdNativeDelegate5(
    adsViewModel: AdsViewModel,
    nativeFeedPid: String?
) :
    NativeAdStateDelegate(adsViewModel, nativeFeedPid)
