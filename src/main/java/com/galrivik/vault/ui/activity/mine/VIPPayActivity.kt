package com.galrivik.vault.ui.activity.mine

import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.databinding.ActivityVipPayBinding
import com.galrivik.vault.viewmodel.mine.VIPPayViewModel

/**
 * 会员支付: starts an order for the package passed in, and asks for its result once the order
 * exists and whenever the page comes back to the front; a paid order ends the page with RESULT_OK.
 */
class VIPPayActivity : BaseActivity<ActivityVipPayBinding, VIPPayViewModel>() {

    private var orderId: String? = null

    override fun getViewBinding() = ActivityVipPayBinding.inflate(layoutInflater)

    override fun getViewModelClass() = VIPPayViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "会员支付"
        binding.topView.back.setOnClickListener { finish() }
        binding.title.text = intent.getStringExtra("title")
        binding.price.text = "￥${intent.getStringExtra("price").orEmpty()}"
        viewModel.initiationOfPayment(
            intent.getStringExtra("priceId").orEmpty(),
            intent.getStringExtra("purchaseSource").orEmpty(),
            intent.getStringExtra("sourceId").orEmpty()
        )
    }

    override fun initObserver() {
        viewModel.paymentResult.observe(this) {
            orderId = it.orderId
            it.orderId?.let { id -> viewModel.queryPaymentResult(id) }
        }
        viewModel.payResult.observe(this) {
            if (it == "true") {
                setResult(RESULT_OK)
                finish()
            } else {
                binding.status.text = "支付未完成"
            }
        }
        viewModel.errorState.observe(this) { binding.status.text = it }
    }

    override fun onResume() {
        super.onResume()
        orderId?.let { viewModel.queryPaymentResult(it) }
    }
}
