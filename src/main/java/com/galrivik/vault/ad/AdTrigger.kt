/*
 * Names each place in the app that can ask for an ad. A delegate gets value as its trigger string,
 * and AdEventReporter uploads it with every event of that ad, so renaming a value changes what the
 * server receives.
 */
package com.galrivik.vault.ad

/** Where an ad was asked for; value is the trigger point uploaded with each ad event. */
enum class AdTrigger(val value: String) {
    CLICK_RANK("click_rank"),
    COMIC_CLASS_BOTTOM("comic_class_bottom"),
    COMIC_CLASS_NATIVE("comic_class_native"),
    COMIC_COLLECT_BOTTOM("comic_collect_bottom"),
    COMIC_COLLECT_NATIVE("comic_collect_native"),
    COMIC_HISTORY_BOTTOM("comic_history_bottom"),
    COMIC_HISTORY_NATIVE("comic_history_native"),
    COMIC_OTHER_COMIC_NATIVE("comic_other_comic_native"),
    COMIC_RANK_BOTTOM("comic_rank_bottom"),
    COMIC_RANK_SORT("comic_rank_sort"),
    COMIC_SEARCH_BOTTOM("comic_search_bottom"),
    COMIC_SEARCH_UNLOCK("comic_search_unlock"),
    DIALOG_VIP_NATIVE("dialog_vip_native"),
    GLOBAL_TIME("global_time"),
    PAGE_TIME("page_time"),
    MINE_BOTTOM("mine_bottom"),
    MINE_NATIVE("mine_native"),
    NOVEL_BOTTOM("novel_bottom"),
    NOVEL_NATIVE("novel_native"),
    NOVEL_COLLECT_NATIVE("novel_collect_native"),
    NOVEL_HISTORY_BOTTOM("novel_history_bottom"),
    OUT_ADS_BACK("out_ads_back"),
    OUT_REWARDED("out_rewarded"),
    /**
     * AdShowManager.shouldShowIntersAd passes this value to the config check that decides whether
     * an interstitial follows the hot-start splash.
     */
    RESUME_INTERS("resume_inters"),
    RESUME_SPLASH("resume_splash"),
    SETTING_BOTTOM("setting_bottom")
}
