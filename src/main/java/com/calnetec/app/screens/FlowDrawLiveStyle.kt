/*
 * Limits a TextView to a single line. The price row uses it as the style for its price text.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object FlowDrawLiveStyle : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.maxLines = 1 }
}
