/*
 * Keeps a TextView to a single line when applied as a style.
 */
package com.calnetec.app.screens

import android.widget.TextView

// تک‌خطی ماندن متن.
internal object WithdrawNameStyle : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.maxLines = 1
    }
}
