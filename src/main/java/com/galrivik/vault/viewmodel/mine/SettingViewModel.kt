/*
 * Adds no state or requests to what BaseViewModel already gives.
 */
package com.galrivik.vault.viewmodel.mine

import com.galrivik.vault.common.base.BaseViewModel

class SettingViewModel : BaseViewModel()
