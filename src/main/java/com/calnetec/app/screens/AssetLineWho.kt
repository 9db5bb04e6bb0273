/*
 * Fills a column with a bold 15f title line and, below it, a smaller muted 12f subtitle, each
 * passed to its own style object.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout

import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text

class AssetLineWho(private val title: String, private val look: Look, private val sub: String, private val c: Context) : (LinearLayout) -> Unit {
    override fun invoke(col: LinearLayout) {
        col.text(title, 15f, look.ink, bold = true,
            build = AssetLineWhoTitleStyle)
        // The sub style takes the context because it needs it to compute its top padding.
        col.text(sub, 12f, look.mut,
            build = AssetLineWhoSubStyle(c))
    }
}
