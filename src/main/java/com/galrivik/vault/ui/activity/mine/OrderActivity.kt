/*
 * Lists the user's orders and runs refunds for them. A row's refund button hands the order id to
 * RefundEntryFlow, whose callback opens the refund dialog for that order. The dialog either
 * applies for the refund directly or opens RefundRechargeActivity. That screen's result either
 * continues the refund or reloads the orders. A submitted application also reloads the list.
 * RefundFlowData, which holds the order id and the answers, travels between screens under the
 * "refund_flow_data" extra.
 */
package com.galrivik.vault.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.OrderData
import com.galrivik.vault.databinding.ActivityOrderBinding
import com.galrivik.vault.databinding.ItemOrderBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.viewmodel.mine.RefundViewModel

/** 我的订单: the user's orders; a paid one offers the refund, which runs RefundEntryFlow. */
class OrderActivity : BaseActivity<ActivityOrderBinding, RefundViewModel>() {

    private val orderAdapter = OrderAdapter(this)
    /**
     * Created in initData, because it needs the view model, and released in onDestroy.
     */
    private lateinit var refundEntryFlow: RefundEntryFlow

    override fun getViewBinding() = ActivityOrderBinding.inflate(layoutInflater)

    override fun getViewModelClass() = RefundViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "我的订单"
        binding.topView.back.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = orderAdapter
        // The callback's value becomes the orderId of a new RefundFlowData that has no answers
        // yet.
        refundEntryFlow = RefundEntryFlow(this, viewModel) { showRefundDialog(RefundFlowData(it)) }
        viewModel.orderList()
    }

    override fun initObserver() {
        viewModel.orderListResult.observe(this) {
            orderAdapter.list = it
            orderAdapter.notifyDataSetChanged()
        }
        viewModel.refundApplyResult.observe(this) {
            ToastUtil.showMessage("退款申请已提交")
            viewModel.orderList()
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    /** The refund dialog: refund now, or recharge another package when the purchase was a mistake. */
    private fun showRefundDialog(flow: RefundFlowData) {
        val dialog = TipDialog(this, "申请退款", "确认退款？误充/充错了可重新充值", "确认退款", "误充/充错了")
        // sure applies for the refund with the flow's answers. close opens the recharge screen
        // with the same flow under REQ_RECHARGE.
        dialog.setTipListener(object : TipDialog.TipListener {
            override fun sure() = viewModel.refundApply(flow.orderId, flow.answers)

            override fun close() = startActivityForResult(RefundRechargeActivity.intentOf(this@OrderActivity, flow), REQ_RECHARGE)
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that is not RESULT_OK, or that has no flow data, is ignored for both request
        // codes.
        val flow = data?.getSerializableExtra("refund_flow_data") as? RefundFlowData
        if (resultCode != RESULT_OK || flow == null) return
        // A flow returned under REQ_EXPLANATION carries the questionnaire answers, and the refund
        // dialog reopens with them.
        if (requestCode == REQ_EXPLANATION) showRefundDialog(flow)
        if (requestCode == REQ_RECHARGE) {
            // The recharge screen's "continue_refund" flag chooses between applying for the refund
            // with the flow's answers and just reloading the orders.
            if (data.getBooleanExtra("continue_refund", false)) viewModel.refundApply(flow.orderId, flow.answers) else viewModel.orderList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        refundEntryFlow.release()
    }

    /**
     * An inner class, so each row can reach refundEntryFlow.
     */
    private inner class OrderAdapter(private val context: Context) : RecyclerView.Adapter<OrderAdapter.Holder>() {
        inner class Holder(val binding: ItemOrderBinding) : RecyclerView.ViewHolder(binding.root)

        var list: List<OrderData> = emptyList()

        override fun getItemCount() = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemOrderBinding.inflate(LayoutInflater.from(context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val order = list[position]
            holder.binding.title.text = "${order.title.orEmpty()} ￥${order.price.orEmpty()}"
            // Status values 0, 1 and 2 index the three labels, so status 2 shows "已退款". A null
            // status counts as 0, and any other value shows an empty label.
            holder.binding.status.text = listOf("未支付", "已支付", "已退款").getOrElse(order.status ?: 0) { "" }
            // Only paid orders (status 1) show the refund button.
            holder.binding.refund.visibility = if (order.status == 1) View.VISIBLE else View.GONE
            // The listener is set again on every bind, so a recycled row always refunds the order
            // it currently shows.
            holder.binding.refund.setOnClickListener { refundEntryFlow.start(order.orderId.orEmpty()) }
        }
    }

    companion object {
        private const val REQ_EXPLANATION = 1001
        private const val REQ_RECHARGE = 1002
    }
}
