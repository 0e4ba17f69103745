package com.galrivik.vault.viewmodel

import com.galrivik.vault.common.base.BaseViewModel

/** View model of the splash screens (the hot-start splash shows only ads). */
class SplashViewModel : BaseViewModel()
