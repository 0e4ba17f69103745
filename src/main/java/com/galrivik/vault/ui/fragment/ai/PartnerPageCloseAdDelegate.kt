/*
 * Binds the shared interstitial ad state handling to the ads view model under the "dialog"
 * trigger.
 */
package com.galrivik.vault.ui.fragment.ai

import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class PartnerPageCloseAdDelegate(
    viewModel: AdsViewModel,
) : IntersAdStateDelegate(
    viewModel, adTrigger = "dialog"
)
