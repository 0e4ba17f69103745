package com.galrivik.vault.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Kotlin lambda 适配辅助类。
 * 把 (T) -> Unit 的函数包装为 Observer，供 LiveData.observe 使用。
 *
 * 注意：hashCode 和 equals 委托到原始函数引用，使包装同一函数的 Observer 判定为相等，
 * 使得 removeObserver 和 observe 能正确比较相等性。
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Accepts any Observer that is also a FunctionAdapter, so different wrappers of one lambda
        // compare equal.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Must hash the same delegate that equals compares.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
