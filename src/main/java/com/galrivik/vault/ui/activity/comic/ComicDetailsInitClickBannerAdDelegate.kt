/*
 * Banner ad delegate for the details page that passes its place straight to BannerAdStateDelegate
 * and adds no behavior of its own.
 */
package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class ComicDetailsInitClickBannerAdDelegate(model: AdsViewModel, place: String) : BannerAdStateDelegate(model, place)
