package com.galrivik.vault.ui.fragment.vip

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class VipFragmentObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
    /**
     * Equality and hash go by the wrapped function, so two adapters around the same lambda count
     * as one observer.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            // 比较实际的 lambda 函数表达式
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
    override fun getFunctionDelegate(): Function<*> = function
}
