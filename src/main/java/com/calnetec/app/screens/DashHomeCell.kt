/*
 * Builds one dashboard tile inside the given column: a tinted background, padding, a header row, a
 * primary value line and a secondary line. The two created TextViews are written into the shared
 * pr and ch references, so code holding those references can change the text later.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.row
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref

class DashHomeCell(
    private val context: Context, private val look: Look, private val item: Dash.Item,
    private val pr: Ref.ObjectRef<TextView?>, private val ch: Ref.ObjectRef<TextView?>,
    private val screen: Screen
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.background = Kit.tint(context, look.bg2, 0, 10f, true)
        column.setPadding(Kit.dp(context, 12), Kit.dp(context, 10), Kit.dp(context, 12), Kit.dp(context, 10))
        column.isClickable = true
        // The click listener is set only when item.to() gives a destination, so a tile without one
        // is clickable but does nothing.
        item.to()?.let { dest -> column.setOnClickListener { screen.go(dest) } }
        column.contentDescription = item.name

        column.row(6, DashHomeCellRow(item, look))
        // An empty item.own is shown as a dash.
        pr.element = column.text(item.own.ifEmpty { "—" }, 14.5f, look.ink, true, true,
            setup = DashHomeCellPrimary(context))
        Kit.fit(pr.element!!, 10f)
        ch.element = column.text("—", 12f, look.mut, true, true,
            setup = DashHomeCellSecondary(context))
    }
}
