/*
 * Binds the shared native ad state handling to the ads view model under the "dialog" trigger.
 */
package com.galrivik.vault.ui.fragment.ai

import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class PartnerPageNativeAdDelegate(
    viewModel: AdsViewModel,
) : NativeAdStateDelegate(viewModel, adTrigger = "dialog")
