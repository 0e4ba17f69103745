/*
 * Password-flow page states, each carrying a fixed integer value.
 */
package com.galrivik.vault.ui.activity.mine

enum class PageStatus(val value: Int) {
    NOT_PHONE(0),
    SET_PASSWORD(1),
    REPEAT_PASSWORD(2),
    PUT_PASSWORD(3),
    CHANGE_PASSWORD(4),
    RESET_PASSWORD(5),
}
