/*
 * Runs a step of the refund flow that offers a re-purchase instead of a refund. It reads a
 * RefundFlowData from the launching intent and shows the VIP price tiers that the view model loads
 * as a horizontal list. The user can pay for the selected tier through VIPPayActivity, or choose
 * to keep refunding. The back button and the system back both open a retain dialog rather than
 * closing the page. Every exit goes through finishWithContinue, which returns RESULT_OK with the
 * flow and a continue_refund flag, and behavior reports are sent along the way.
 */
package com.galrivik.vault.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.databinding.ActivityRefundRechargeBinding
import com.galrivik.vault.ui.adapter.vip.BottomVipAdapter
import com.galrivik.vault.ui.dialog.mine.RefundRetainDialog
import com.galrivik.vault.viewmodel.mine.RefundRechargeViewModel

/**
 * @description 重新充值 + 挽回弹窗 + 回调串起来的中转页。
 * 用户进入页面上报后续行为，点「继续申请退款」即返回流程回调。
 */
class RefundRechargeActivity : BaseActivity<ActivityRefundRechargeBinding, RefundRechargeViewModel>(), View.OnClickListener {

    private val TAG = "RefundRecharge"
    private var packageAdapter: BottomVipAdapter? = null
    private val packageList = mutableListOf<VIPCenterListData>()
    /**
     * Index into packageList; it can point past the end before the list loads, so readers use
     * getOrNull.
     */
    private var selectedIndex = 0
    /**
     * Set in initData and read by finishWithContinue, so it must be assigned before any exit path
     * runs.
     */
    private lateinit var flow: RefundFlowData

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the payment page.
         */
        private const val REQ_PAY = 2001

        // 退款流程默认购买来源
        private const val PURCHASE_SOURCE = "会员页"

        /**
         * The extra key must match the one used by readFlowData and finishWithContinue.
         */
        fun intentOf(context: Context, flow: RefundFlowData): Intent =
            Intent(context, RefundRechargeActivity::class.java)
                .putExtra("refund_flow_data", flow)
    }

    override fun getViewBinding(): ActivityRefundRechargeBinding =
        ActivityRefundRechargeBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<RefundRechargeViewModel> =
        RefundRechargeViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()

        // A missing or wrongly typed extra falls back to a default RefundFlowData, so flow is
        // always assigned.
        flow = readFlowData() ?: RefundFlowData()
        binding.title.text = "误充/充错了"

        // 复用 BottomVipAdapter，横向会员档位卡
        packageAdapter = BottomVipAdapter(this)
        binding.recyclerPackage.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerPackage.adapter = packageAdapter
        packageAdapter?.setOnItemClickListener { _, position, _ ->
            selectedIndex = position
            updateRechargeButton()
        }

        // Stays disabled until the price list arrives and the selected index hits a real tier.
        binding.btnRecharge.isEnabled = false
        binding.btnRecharge.setOnClickListener(this)
        binding.btnRefund.setOnClickListener(this)
        binding.back.setOnClickListener(this)

        // 拉会员档位
        viewModel.loadPriceList()

        reportRefund(BehaviorTrigger.REFUND_RECHARGE_PAGE_SHOW)
    }

    /**
     * Every report shares the same module, type, target and referer; only the trigger and the
     * optional detail vary.
     */
    private fun reportRefund(trigger: BehaviorTrigger, contentDetail: String = "") {
        viewModel.behaviorAdd(
            triggerPoint = trigger.value,
            behaviorModule = "other",
            behaviorType = "userClick",
            behaviorTarget = "重新充值页",
            behaviorTargetType = trigger.desc,
            contentName = trigger.desc,
            contentDetail = contentDetail,
            referer = "重新充值页",
            behaviorDetail = ""
        )
    }

    override fun initObserver() {
        viewModel.priceListResult.observe(this) {
            packageList.clear()
            packageList.addAll(it)
            packageAdapter?.setData(packageList)
            packageAdapter?.notifyDataSetChanged()

            // Picks the first tier flagged as selected. For example, flags false,true,false give
            // 1, and no flag gives 0. An empty list also gives 0, which getOrNull turns into a
            // disabled button.
            selectedIndex = packageList.indexOfFirst { vip -> vip.selected }.takeIf { index -> index >= 0 } ?: 0
            binding.tvEmpty.isVisible = packageList.isEmpty()
            updateRechargeButton()
            LogUtil.d(TAG, "priceListResult -> size=${packageList.size}, selectedIndex=$selectedIndex")
        }
    }

    /**
     * With a price of 68 the label becomes 重新充值并支付 ￥68; a null price leaves only the currency
     * sign.
     */
    private fun updateRechargeButton() {
        val selected = packageList.getOrNull(selectedIndex)
        binding.btnRecharge.isEnabled = selected != null
        binding.btnRecharge.text = if (selected == null) {
            "重新充值并支付"
        } else {
            "重新充值并支付 ￥${selected.price ?: ""}"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_recharge -> {
                // 点重新充值直接拉起支付页
                gotoPay()
            }
            // Skips the dialog and tells the caller to go on with the refund.
            R.id.btn_refund -> finishWithContinue(true)
            R.id.back -> showRetainDialog()
        }
    }

    /**
     * super is not called, so back never closes the page directly; only the dialog's choices
     * finish it.
     */
    override fun onBackPressed() {
        // 返回键同样触发挽留
        showRetainDialog()
    }

    /**
     * 挑好档位后直接拉会员支付页 (VIPPayActivity)
     */
    private fun gotoPay() {
        // Does nothing when there is no tier at the selected index.
        val vip = packageList.getOrNull(selectedIndex) ?: return
        reportRefund(BehaviorTrigger.CLICK_REFUND_RECHARGE, "priceId=${vip.id},price=${vip.price}")
        // Opens the pay page for a result. The source id is fixed at "0" and the purchase source
        // is the constant.
        startActivityForResult(
            Intent(this, VIPPayActivity::class.java)
                .putExtra("priceId", vip.id)
                .putExtra("purchaseSource", PURCHASE_SOURCE)
                .putExtra("sourceId", "0")
                .putExtra("price", vip.price)
                .putExtra("title", vip.title),
            REQ_PAY
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 支付页 setResult(RESULT_OK) 表示支付成功 -> 结束本页回订单页
        if (requestCode == REQ_PAY && resultCode == RESULT_OK) {
            LogUtil.d(TAG, "onActivityResult -> pay success, back to order page")
            finishWithContinue(false)
        }
    }

    private fun showRetainDialog() {
        reportRefund(BehaviorTrigger.REFUND_RECHARGE_RETAIN_SHOW)
        // VIP 已用天数：优先按激活时间算，取不到时用预览数据兜底
        val usedDays = refundUsedDaysOf(AppDataManager.refundActivateTime)
            ?: AppDataManager.getRefundPreview()?.usedDays ?: 0
        // Negative day counts are clamped to 0 before display.
        RefundRetainDialog(this)
            .setEnjoyedDays(usedDays.coerceAtLeast(0))
            .setOnContinueMemberListener {
                reportRefund(BehaviorTrigger.CLICK_REFUND_RECHARGE_KEEP)
                finishWithContinue(false)
            }
            .setOnStillRefundListener {
                reportRefund(BehaviorTrigger.CLICK_REFUND_RECHARGE_GIVE_UP)
                // 仍要继续退款 -> 返回订单退款页
                finishWithContinue(true)
            }
            .show()
    }

    /**
     * The result code is always RESULT_OK, so the caller tells the outcomes apart by
     * continue_refund. False means the user paid or kept the membership, and true means the refund
     * goes on.
     */
    private fun finishWithContinue(continueRefund: Boolean) {
        setResult(
            RESULT_OK, Intent()
                .putExtra("refund_flow_data", flow)
                .putExtra("continue_refund", continueRefund)
        )
        finish()
    }

    private fun readFlowData(): RefundFlowData? {
        // Uses the typed getter on API 33 and above; the older path casts with as?, giving null
        // for a wrong type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("refund_flow_data", RefundFlowData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("refund_flow_data") as? RefundFlowData
        }
    }
}
