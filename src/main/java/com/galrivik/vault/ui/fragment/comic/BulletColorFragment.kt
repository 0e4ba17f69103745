/*
 * Shows six bullet-comment color choices in a grid and passes the tapped position to
 * onColorSelectedListener. initData creates the adapter, fills it with the values 0 to 5 and wires
 * its item clicks to the listener. The host assigns the listener and maps each position to a
 * color.
 */
package com.galrivik.vault.ui.fragment.comic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.databinding.FragmentBulletColorBinding
import com.galrivik.vault.ui.adapter.comic.BulletColorAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 弹幕颜色选择页面
 */
class BulletColorFragment : BaseFragment<FragmentBulletColorBinding, BaseViewModel>()  {

    private val TAG = "BulletColorFragment"

    private var bulletColorAdapter: BulletColorAdapter? = null

    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBulletColorBinding {
        return FragmentBulletColorBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initData() {
        bulletColorAdapter = BulletColorAdapter(mContext)
        // Six columns for six items puts all the choices in a single row.
        val gridLayoutManager = GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = bulletColorAdapter

        // Each value equals its index, so the position sent to the listener also equals the item
        // value; for example, tapping the third cell sends 2.
        val bulletStyleList = mutableListOf<Int>()
        bulletStyleList.add(0)
        bulletStyleList.add(1)
        bulletStyleList.add(2)
        bulletStyleList.add(3)
        bulletStyleList.add(4)
        bulletStyleList.add(5)
        bulletColorAdapter?.setData(bulletStyleList)
        bulletColorAdapter?.notifyDataSetChanged()

        bulletColorAdapter?.setOnItemClickListener(object : BulletColorAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // If the host has not set the listener yet, the tap is dropped.
                onColorSelectedListener?.invoke(position)
            }
        })
    }

    override fun initObserver() {

    }

    /**
     * The listener is read at tap time, so a host may assign it after initData without missing
     * later taps.
     */
    var onColorSelectedListener: ((Int) -> Unit)? = null
}
