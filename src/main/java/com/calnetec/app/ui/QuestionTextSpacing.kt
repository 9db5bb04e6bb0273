/*
 * Sets a question TextView's line spacing to zero extra and a 1.0 multiplier.
 */
package com.calnetec.app.ui

import android.widget.TextView

internal object QuestionTextSpacing : (TextView) -> Unit {
    override fun invoke(t: TextView) { t.setLineSpacing(0f, 1.0f) }
}
