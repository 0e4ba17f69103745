/*
 * Enumerates the floating button styles as three constants with no data.
 */
package com.galrivik.vault.config

/**
 * 悬浮按钮样式
 */
enum class FabStyle {
    DEFAULT,
    GOOD_COMIC_YOULIAO,
    VIP_NO_AD
}
