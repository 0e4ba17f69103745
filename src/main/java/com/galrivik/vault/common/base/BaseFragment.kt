/*
 * Gives each fragment a binding, a view model and a fixed start-up order. onAttach keeps the
 * context, and onCreateView inflates the binding and gets the view model. onViewCreated then runs
 * initData, initObserver and initClick, so all three hooks can use binding and viewModel.
 */
package com.galrivik.vault.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Fragment base: binding in onCreateView; initData, initObserver, initClick once the view exists.
 */
abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    lateinit var mContext: Context

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun getViewModelClass(): Class<VM>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBinding(inflater, container)
        // The view model is scoped to this fragment, so the same instance comes back when the view
        // is re-created while the fragment lives.
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initObserver()
        initClick()
    }

    open fun initData() {}

    open fun initObserver() {}

    open fun initClick() {}
}
