/*
 * Pairs a ViewPager2 with the tab bar, one ComicLabelFragment per ComicLabelType value in
 * declaration order, and the mediator labels each tab from its type.
 */
package com.galrivik.vault.ui.fragment.comic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.databinding.FragmentComicBinding
import com.google.android.material.tabs.TabLayoutMediator

/** 首页: the girls' and boys' label pages. */
class ComicFragment : BaseFragment<FragmentComicBinding, BaseViewModel>() {

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentComicBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = BaseViewModel::class.java

    override fun initData() {
        val types = ComicLabelType.values()
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = types.size
            // Each page gets its type through newInstance arguments, so a page the adapter
            // rebuilds keeps the same type.
            override fun createFragment(position: Int) = ComicLabelFragment.newInstance(types[position])
        }
        // GIRL is labelled 女生; any other value is labelled 男生.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = if (types[position] == ComicLabelType.GIRL) "女生" else "男生"
        }.attach()
    }
}
