// Stand-in for the Android_CN_OAID library (not served by any registry): the members the app calls.
package com.github.gzuliyujiang.oaid

interface IGetter {
    fun onOAIDGetComplete(result: String?)
    fun onOAIDGetError(error: Exception?)
}
