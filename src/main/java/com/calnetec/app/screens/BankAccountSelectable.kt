package com.calnetec.app.screens

import android.widget.TextView

/** شمارهٔ حساب قابلِ انتخاب باشد. */
internal object BankAccountSelectable : (TextView) -> Unit {
    /**
     * Long-press selection lets users copy the account number by hand.
     */
    override fun invoke(v: TextView) { v.setTextIsSelectable(true) }
}
