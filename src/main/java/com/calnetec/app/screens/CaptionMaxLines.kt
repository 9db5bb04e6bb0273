/*
 * Text-view styler that caps a caption at two lines.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object CaptionMaxLines : (TextView) -> Unit { override fun invoke(t: TextView) { t.maxLines = 2 } }
