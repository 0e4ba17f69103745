/*
 * NativeAdStateDelegate subclass adding no behaviour; it passes the view model and non-null pid
 * straight through.
 */
package com.galrivik.vault.ui.fragment.comic

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class HomeTopNativeDelegate(adsViewModel: AdsViewModel, pid: String) :
    NativeAdStateDelegate(adsViewModel, pid)
