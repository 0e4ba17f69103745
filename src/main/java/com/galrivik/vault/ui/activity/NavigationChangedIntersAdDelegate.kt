package com.galrivik.vault.ui.activity

import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 底部导航 tab 切换时的插屏广告。
 */
class NavigationChangedIntersAdDelegate(model: AdsViewModel) :
    IntersAdStateDelegate(model, "navigation_changed")
