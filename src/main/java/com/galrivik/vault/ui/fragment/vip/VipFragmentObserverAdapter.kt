/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers around the same function instance are treated as equal.
 */
package com.galrivik.vault.ui.fragment.vip

import androidx.lifecycle.Observer

internal class VipFragmentObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        function(value)
    }
    override fun equals(other: Any?): Boolean {
        if (other is VipFragmentObserverAdapter) {
            // 比较实际的 lambda 函数表达式
            return function == other.function
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
