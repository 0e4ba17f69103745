package com.galrivik.vault.ui.activity

import androidx.lifecycle.Observer

/**
 * Kotlin lambda 适配辅助类。
 * 把 (T) -> Unit 的函数包装为 Observer，供 LiveData.observe 使用。
 *
 * 注意：hashCode 和 equals 委托到原始函数引用，使包装同一函数的 Observer 判定为相等，
 * 使得 removeObserver 和 observe 能正确比较相等性。
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Different wrappers of one lambda compare equal.
        if (other !is FunctionObserver<*>) return false
        return function == other.function
    }

    /**
     * Must hash the same delegate that equals compares.
     */
    override fun hashCode(): Int = function.hashCode()
}
