package com.galrivik.vault.common.utils

import android.os.Handler
import android.os.Looper

/** Handler of the main thread. */
val mainHandler: Handler = Handler(Looper.getMainLooper())
