/*
 * Stateless shared object used as a (TextView) -> Unit styling callback.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object TradeBoxLiveStyle : (TextView) -> Unit {  /* تک‌خطی */
    override fun invoke(it: TextView) { it.maxLines = 1 }
}
