/*
 * Loads the private-zone packages and tracks which one is chosen. The price list fills the
 * horizontal list and preselects the package flagged selected, or the first one if none is
 * flagged. Tapping an item changes the choice. Pay starts the payment page for the chosen package.
 * Only a RESULT_OK return ends this page, and with forcePay it opens the main screen first.
 */
package com.galrivik.vault.ui.activity.comic

import android.content.Intent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.databinding.ActivityPrivateZoneBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.mine.VIPPayActivity
import com.galrivik.vault.ui.adapter.vip.BottomVipAdapter
import com.galrivik.vault.viewmodel.comic.PrivateZoneViewModel

/**
 * 私密空间: the private-zone member packages; pay opens the payment page for the chosen one. With
 * forcePay (a risk user sent from the splash) the page has no back, and a payment leads on to the
 * main screen.
 */
class PrivateZoneActivity : BaseActivity<ActivityPrivateZoneBinding, PrivateZoneViewModel>() {

    private val adapter by lazy { BottomVipAdapter(this) }
    private val packages = mutableListOf<VIPCenterListData>()
    private var selectedIndex = 0
    private var forcePay = false

    override fun getViewBinding() = ActivityPrivateZoneBinding.inflate(layoutInflater)

    override fun getViewModelClass() = PrivateZoneViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        forcePay = intent.getBooleanExtra("forcePay", false)
        binding.topView.title.text = "私密空间"
        // With forcePay the back arrow in the top bar is hidden.
        binding.topView.back.isVisible = !forcePay
        binding.topView.back.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        // The tapped position becomes the chosen index. It indexes packages, which holds the same
        // list that was given to the adapter.
        adapter.setOnItemClickListener { _, position, _ -> selectedIndex = position }
        binding.pay.setOnClickListener { pay() }
        viewModel.loadPriceList()
    }

    override fun initObserver() {
        viewModel.priceListResult.observe(this) {
            packages.clear()
            packages.addAll(it)
            adapter.setData(packages)
            adapter.notifyDataSetChanged()
            // indexOfFirst gives -1 when no package is flagged, and coerceAtLeast turns that into
            // 0, the first package. An empty list also gives 0, which pay then treats as nothing
            // chosen.
            selectedIndex = packages.indexOfFirst { vip -> vip.selected }.coerceAtLeast(0)
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    private fun pay() {
        // getOrNull makes pay do nothing while the list is empty or the index is out of range.
        val vip = packages.getOrNull(selectedIndex) ?: return
        startActivityForResult(
            Intent(this, VIPPayActivity::class.java)
                .putExtra("priceId", vip.id)
                .putExtra("purchaseSource", "私密空间")
                .putExtra("sourceId", "0")
                .putExtra("price", vip.price)
                .putExtra("title", vip.title),
            PAY
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or unfinished payment leaves this page open so another package can be tried.
        if (requestCode != PAY || resultCode != RESULT_OK) return
        // Without forcePay the page simply finishes and returns to the screen that opened it.
        if (forcePay) startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private companion object {
        const val PAY = 2001
    }
}
