package com.calnetec.app.core

/**
 * Support contacts and the support-page address.
 */
object Help {
    /** Support page. */
    const val PAGE = "contact.html"

    /**
     * Digits only, for a dial intent.
     */
    const val PHONE = "09000000000"          // for dialing
    /**
     * Spaced form for display only.
     */
    const val PHONE_SHOWN = "0900 000 0000"  // display form
    const val MAIL = "support@mail.example"
    const val TELEGRAM = "https://t.me/support_handle"
    const val TELEGRAM_NAME = "@support_handle" // display form
}
