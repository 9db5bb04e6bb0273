package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit

/** فاصلهٔ بالاییِ متن در حالتِ خالیِ قابِ عکس. */
internal class OrdersRecordPartEmptyPadding(private val context: Context)
    : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        // Only the top gets 6dp, converted to pixels. The other sides are set to zero.
        tv.setPadding(0, Kit.dp(context, 6), 0, 0)
    }
}
