package com.calnetec.app.screens

import android.view.Gravity
import android.widget.LinearLayout

/**
 * Changes only gravity, so other row settings stay as they were.
 */
internal val HomeCardsRow: (LinearLayout) -> Unit = { card -> card.apply {
    // کارت‌ها از بالا هم‌تراز می‌شوند، نه وسط‌چین
    gravity=Gravity.TOP
}}
