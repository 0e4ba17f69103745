/*
 * Adapts a plain function into a lifecycle Observer by handing every changed value straight to it;
 * hashCode follows the wrapped function so it stays consistent with equals.
 */
package com.galrivik.vault.ui.fragment.ai

import androidx.lifecycle.Observer

class PartnerPageObserver(private val function: (value: Any?) -> Unit) : Observer<Any?> {

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        if (other is PartnerPageObserver) {
            return function == other.function
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }

}
