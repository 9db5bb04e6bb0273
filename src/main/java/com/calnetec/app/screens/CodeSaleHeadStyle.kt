/*
 * Styles a heading TextView with default line spacing and wraps it to at most two lines.
 */
package com.calnetec.app.screens

import android.widget.TextView

private object CodeSaleHeadStyle : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.setLineSpacing(0f, 1f); t.maxLines = 2 }
}
