/*
 * Names the refund answer fields, plus NONE meaning no target.
 */
package com.galrivik.vault.ui.activity.mine

internal enum class RefundAnswerTarget {
    NONE,
    REASON,
    DISSATISFIED_FEATURES,
    SUGGESTION,
    OPEN_TIME,
    USED_DAYS,
    USER_ID
}
