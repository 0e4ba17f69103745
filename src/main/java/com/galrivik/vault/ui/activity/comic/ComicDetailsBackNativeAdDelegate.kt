/*
 * Native ad delegate for the details page with its place fixed to "back".
 */
package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class ComicDetailsBackNativeAdDelegate(model: AdsViewModel) : NativeAdStateDelegate(model, "back")
