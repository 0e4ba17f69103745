package com.galrivik.vault.viewmodel.comic

import com.galrivik.vault.common.base.BaseViewModel

/**
 * Adds no state or requests beyond what BaseViewModel provides.
 */
class ComicChartViewModel : BaseViewModel() {
    private val TAG = "ComicChartViewModel"


}
