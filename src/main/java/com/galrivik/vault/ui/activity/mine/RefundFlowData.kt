package com.galrivik.vault.ui.activity.mine

import android.text.format.DateUtils
import com.galrivik.vault.common.utils.TimeUtil
import java.io.Serializable

/** One refund in progress: the order and the questionnaire's answers by RefundAnswerTarget name. */
data class RefundFlowData(val orderId: String = "", val answers: HashMap<String, String> = HashMap()) : Serializable

/** Whole days since the membership was activated ("yyyy-MM-dd HH:mm:ss"); null when unknown. */
fun refundUsedDaysOf(activateTime: String?): Int? =
    TimeUtil.getDate(activateTime).takeIf { it > 0 }?.let { ((System.currentTimeMillis() - it) / DateUtils.DAY_IN_MILLIS).toInt() }
