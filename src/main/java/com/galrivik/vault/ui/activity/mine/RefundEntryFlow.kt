/*
 * Starts the refund entry for one order and decides whether to open the explanation screen or call
 * onShowRefundDialog. start records the order, clears both loaded flags, arms a two-second
 * fallback and requests config and preview through the view model. Each result is stored in
 * AppDataManager and rechecked by proceedIfReady. The waiting flag lets proceed act only once per
 * start, whether readiness or the timeout reaches it first. release clears waiting and drops every
 * pending handler message.
 */
package com.galrivik.vault.ui.activity.mine

import android.os.Handler
import android.os.Looper
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.viewmodel.mine.RefundViewModel

/**
 * 退款入口流程协调器：
 *
 * 1. 调用 [start] 后，同时发起 `getRefundConfig` 与 `getRefundPreview`；
 * 2. 配置返回（问卷关闭时还需预览返回）后 —— 或超时兜底后 —— 根据开关打开问卷页或回调 [onShowRefundDialog]。
 */
class RefundEntryFlow(
    private val activity: BaseActivity<*, *>,
    private val viewModel: RefundViewModel,
    private val onShowRefundDialog: (orderId: String) -> Unit,
) {

    companion object {
        private const val TAG = "RefundEntryFlow"
        const val EXTRA_ORDER_ID = "order_id"

        /** 退款问卷结果请求码 */
        private const val REQ_EXPLANATION = 1001
        /** 等待接口返回的最大耗时（毫秒），超时后用已有缓存兜底 */
        private const val WAIT_TIMEOUT_MS = 2000L
    }

    private var orderId: String = ""
    private var configLoaded = false
    private var previewLoaded = false
    /**
     * True only between start and the first proceed or release, so late results or a late timeout
     * do nothing.
     */
    private var waiting = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable {
        if (waiting) {
            LogUtil.e(TAG, "wait timeout -> proceed with cached config/preview")
            proceed()
        }
    }

    init {
        // The observers are registered once at construction and follow the activity's lifecycle,
        // so they serve every later start.
        viewModel.refundConfigResult.observe(activity) { cfg ->
            AppDataManager.setRefundConfig(cfg!!)
            configLoaded = true
            proceedIfReady()
        }
        viewModel.refundPreviewResult.observe(activity) { preview ->
            AppDataManager.setRefundPreview(preview!!)
            previewLoaded = true
            proceedIfReady()
        }
    }

    /**
     * 发起接口请求，并启动超时兜底计时。
     */
    fun start(orderId: String) {
        this.orderId = orderId
        configLoaded = false
        previewLoaded = false
        waiting = true
        // Removing before reposting keeps a single timeout pending when start is called again.
        mainHandler.removeCallbacks(timeoutRunnable)
        mainHandler.postDelayed(timeoutRunnable, WAIT_TIMEOUT_MS)
        viewModel.getRefundConfig()
        viewModel.getRefundPreview(orderId)
        LogUtil.d(TAG, "start -> orderId=$orderId")
    }

    fun release() {
        waiting = false
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 配置已返回，且问卷开启或预览已返回时继续下一步。
     */
    private fun proceedIfReady() {
        if (!waiting) return
        if (!configLoaded) return
        // With the questionnaire enabled, the config alone is enough to continue. With it
        // disabled, both config and preview are needed.
        if (!AppDataManager.refundQuestionnaireEnabled() && !previewLoaded) return
        proceed()
    }

    private fun proceed() {
        if (!waiting) return
        waiting = false
        mainHandler.removeCallbacks(timeoutRunnable)
        // waiting is already cleared here, so a finishing activity ends the flow without
        // navigating.
        if (activity.isDestroyed || activity.isFinishing) return
        if (AppDataManager.refundQuestionnaireEnabled()) {
            LogUtil.d(TAG, "proceed -> explanation, orderId=$orderId")
            activity.startActivityForResult(
                RefundExplanationActivity.intentOf(activity, 1, RefundFlowData(orderId)),
                REQ_EXPLANATION
            )
        } else {
            LogUtil.d(TAG, "proceed -> refund dialog, orderId=$orderId")
            onShowRefundDialog(orderId)
        }
    }
}
