package com.calnetec.app.screens

import android.widget.TextView

/** برچسبِ ردیفِ نخستِ کارت: یک خط. */
internal object BankLabelMaxLines : (TextView) -> Unit {
    /**
     * Keeps the bank label beside the logo to one line.
     */
    override fun invoke(v: TextView) { v.maxLines = 1 }
}
