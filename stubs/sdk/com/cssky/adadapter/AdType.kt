// Stand-in for the cssky ad SDK (not served by any registry; an ad service is not rebuilt).
package com.cssky.adadapter

enum class AdType(val id: Int) {
    BANNER(1), INTERSTITIAL(2), NATIVE(3), REWARD(4), SPLASH(5)
}
