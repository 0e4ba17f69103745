/*
 * Adapts a function into a LiveData Observer that forwards every changed value; hashCode follows
 * the wrapped function, matching equals, so equal wrappers hash alike.
 */
package com.galrivik.vault.ui.fragment.comic

import androidx.lifecycle.Observer

class ComicLabelObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    // Two observers wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean {
        return other is ComicLabelObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
