/*
 * Fills a summary layout with one key-value line, labelled as the current email, showing the
 * address given at construction.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.kv
import kotlin.jvm.internal.Lambda

class AwaitedEmailSummary(private val address: String) : Lambda<Unit>(1), Function1<LinearLayout, Unit> {
    override fun invoke(summary: LinearLayout) {
        summary.kv("ایمیل فعلی", address)
    }
}
