/*
 * Callback interface that receives an integer scroll position.
 */
package com.galrivik.vault.ui.callback

interface HomeScrollListener {
    fun scroll(position: Int)
}
