package com.calnetec.app.screens

import android.view.Gravity
import android.view.View
import android.widget.TextView

/** برچسبِ نامِ دارنده: جهتِ متن RTL با گراویتیِ چپ. */
internal object BankLabelAlignment : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        // Left gravity is kept even though the text reads right-to-left.
        v.gravity = Gravity.LEFT; v.textDirection = View.TEXT_DIRECTION_RTL
    }
}
