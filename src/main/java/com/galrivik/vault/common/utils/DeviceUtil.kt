package com.galrivik.vault.common.utils

object DeviceUtil {
    /**
     * A device id is usable when it is not blank and not made only of zeros and dashes
     * (what devices answer when the id is withheld).
     */
    fun isValidIdentity(id: String?): Boolean =
        !id.isNullOrBlank() && id.any { it != '0' && it != '-' }
}
