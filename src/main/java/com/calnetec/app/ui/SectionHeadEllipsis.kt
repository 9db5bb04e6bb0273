/*
 * Limits a section heading to one line and cuts any overflow at the end with an ellipsis.
 */
package com.calnetec.app.ui

import android.text.TextUtils
import android.widget.TextView

internal object SectionHeadEllipsis : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.maxLines = 1
        t.ellipsize = TextUtils.TruncateAt.END
    }
}
