/*
 * Limits a label to one line. If Kit.icon yields a chevd drawable, it is sized 14 dp square and
 * set on the end side; otherwise only the line limit applies.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look

// برچسب «ارز دیگر»: تک‌خطی، با آیکون chevd در انتها.
internal class WithdrawHeadChevron(
    private val context: Context,
    private val look: Look,
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.maxLines = 1
        Kit.icon(context, "chevd", look.ice)?.let { item ->
            item.setBounds(0, 0, Kit.dp(context, 14), Kit.dp(context, 14))
            view.setCompoundDrawablesRelative(null, null, item, null)
        }
    }
}
