/*
 * Builds one EditText per entry in QUESTIONS and prefills the activation time, used days and user
 * id from stored data. On submit it writes each trimmed answer, under its RefundAnswerTarget name,
 * into the RefundFlowData taken from the intent, and returns that flow with RESULT_OK. A blank
 * reason stops the submit with a toast.
 */
package com.galrivik.vault.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.widget.EditText
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.databinding.ActivityRefundExplanationBinding

/** 退款问卷: one answer per RefundAnswerTarget; the reason is required. Returns the flow with the answers. */
class RefundExplanationActivity : BaseActivity<ActivityRefundExplanationBinding, BaseViewModel>() {

    companion object {
        /**
         * The flow is packed under "refund_flow_data", the same key that submit reads back and
         * returns.
         */
        fun intentOf(context: Context, step: Int, flow: RefundFlowData): Intent =
            Intent(context, RefundExplanationActivity::class.java).putExtra("step", step).putExtra("refund_flow_data", flow)

        /**
         * mapOf keeps insertion order, so the fields are added to the screen in this order.
         */
        private val QUESTIONS = mapOf(
            RefundAnswerTarget.REASON to "退款原因", RefundAnswerTarget.DISSATISFIED_FEATURES to "不满意的功能",
            RefundAnswerTarget.SUGGESTION to "您的建议", RefundAnswerTarget.OPEN_TIME to "开通时间",
            RefundAnswerTarget.USED_DAYS to "已使用天数", RefundAnswerTarget.USER_ID to "用户ID"
        )
    }

    /**
     * Keyed by target, so each answer is written under its own target's name whatever order the
     * map is iterated in.
     */
    private val fields = HashMap<RefundAnswerTarget, EditText>()

    override fun getViewBinding() = ActivityRefundExplanationBinding.inflate(layoutInflater)

    override fun getViewModelClass() = BaseViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "退款说明"
        binding.topView.back.setOnClickListener { finish() }
        val known = mapOf(
            RefundAnswerTarget.OPEN_TIME to AppDataManager.refundActivateTime,
            RefundAnswerTarget.USED_DAYS to (refundUsedDaysOf(AppDataManager.refundActivateTime) ?: AppDataManager.getRefundPreview()?.usedDays)?.toString(),
            RefundAnswerTarget.USER_ID to App.instance.userInfo.showUserId
        )
        QUESTIONS.forEach { (target, question) ->
            fields[target] = EditText(this).apply { hint = question; setText(known[target].orEmpty()) }.also { binding.answers.addView(it) }
        }
        binding.submit.setOnClickListener {
            // getValue cannot fail here, because QUESTIONS contains REASON and the loop above
            // created its field.
            if (fields.getValue(RefundAnswerTarget.REASON).text.isBlank()) {
                ToastUtil.showMessage("请填写退款原因")
                return@setOnClickListener
            }
            // Without the extra, a fresh flow with an empty order id collects the answers.
            val flow = intent.getSerializableExtra("refund_flow_data") as? RefundFlowData ?: RefundFlowData()
            // An answer replaces any earlier answer stored under the same target name.
            fields.forEach { (target, field) -> flow.answers[target.name] = field.text.toString().trim() }
            setResult(RESULT_OK, Intent().putExtra("refund_flow_data", flow))
            finish()
        }
    }
}
