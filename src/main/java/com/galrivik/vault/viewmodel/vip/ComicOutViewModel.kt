/*
 * Adds nothing to BaseViewModel, but gives its screen a ViewModel type of its own.
 */
package com.galrivik.vault.viewmodel.vip

import com.galrivik.vault.common.base.BaseViewModel

class ComicOutViewModel : BaseViewModel()
