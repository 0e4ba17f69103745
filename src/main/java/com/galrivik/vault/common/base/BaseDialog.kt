package com.galrivik.vault.common.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/**
 * Dialog base: the binding is made on first use, so it can be filled before the dialog shows.
 */
abstract class BaseDialog<VB : ViewBinding>(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    protected val binding: VB by lazy { getViewBinding(layoutInflater) }

    abstract fun getViewBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initData()
        initClick()
    }

    open fun initData() {}

    open fun initClick() {}
}
