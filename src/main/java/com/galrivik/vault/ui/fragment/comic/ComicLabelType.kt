/*
 * Two-value enum in which GIRL has ordinal 0 and BOY ordinal 1.
 */
package com.galrivik.vault.ui.fragment.comic

enum class ComicLabelType {
    GIRL, BOY
}
