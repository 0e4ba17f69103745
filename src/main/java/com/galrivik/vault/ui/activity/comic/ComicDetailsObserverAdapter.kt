package com.galrivik.vault.ui.activity.comic

import androidx.lifecycle.Observer

// Observers wrapping the same function are equal, so they can be removed again
internal class ComicDetailsObserverAdapter(private val function: (data: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is ComicDetailsObserverAdapter && function == other.function
    }

    /**
     * Hashes the wrapped function so equal observers share a hash code.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
