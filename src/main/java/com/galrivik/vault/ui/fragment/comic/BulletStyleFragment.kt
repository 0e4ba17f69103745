/*
 * Shows six bullet-comment style choices in a grid and passes the tapped position to
 * onStyleSelectedListener. initData creates the adapter, fills it with the values 0 to 5 and wires
 * its item clicks to the listener. The host assigns the listener and maps each position to a
 * style.
 */
package com.galrivik.vault.ui.fragment.comic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.databinding.FragmentBulletStyleBinding
import com.galrivik.vault.ui.adapter.comic.BulletStyleAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 弹幕样式选择页面
 */
class BulletStyleFragment : BaseFragment<FragmentBulletStyleBinding, BaseViewModel>()  {

    private val TAG = "BulletStyleFragment"

    private var bulletStyleAdapter: BulletStyleAdapter? = null

    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBulletStyleBinding {
        return FragmentBulletStyleBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initData() {
        bulletStyleAdapter = BulletStyleAdapter(mContext)
        // Three columns for six items gives two rows of three.
        val gridLayoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = bulletStyleAdapter

        // Each value equals its index, so the position sent to the listener also equals the item
        // value; for example, tapping the first cell of the second row sends 3.
        val bulletStyleList = mutableListOf<Int>()
        bulletStyleList.add(0)
        bulletStyleList.add(1)
        bulletStyleList.add(2)
        bulletStyleList.add(3)
        bulletStyleList.add(4)
        bulletStyleList.add(5)
        bulletStyleAdapter?.setData(bulletStyleList)
        bulletStyleAdapter?.notifyDataSetChanged()

        bulletStyleAdapter?.setOnItemClickListener(object : BulletStyleAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // If the host has not set the listener yet, the tap is dropped.
                onStyleSelectedListener?.invoke(position)
            }
        })
    }

    override fun initObserver() {

    }

    /**
     * The listener is read at tap time, so a host may assign it after initData without missing
     * later taps.
     */
    var onStyleSelectedListener: ((Int) -> Unit)? = null
}
