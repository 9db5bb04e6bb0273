/*
 * A single shared instance that limits a TextView to one line.
 */
package com.calnetec.app.screens

import android.widget.TextView
import kotlin.jvm.internal.Lambda

internal object HomeMaxLines : Lambda<Unit>(1), (TextView) -> Unit {
  override fun invoke(textView: TextView) {
    textView.maxLines = 1
  }
}
