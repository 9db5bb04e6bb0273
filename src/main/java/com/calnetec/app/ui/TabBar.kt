package com.calnetec.app.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The tab bar. The active tab's label takes the accent colour; tabs that aren't ready yet carry a
 *  "به‌زودی" badge and are still tappable. */
class TabBar(ctx: Context) : LinearLayout(ctx) {
    private val density = resources.displayMetrics.density
    private var tabs = listOf<Tab>()
    private var active = ""
    private val icons = mutableListOf<ImageView>()
    private val labels = mutableListOf<TextView>()
    private val cells = mutableListOf<View>()    // the tappable tab cells

    init {
        orientation = HORIZONTAL
        layoutDirection = LAYOUT_DIRECTION_RTL
        background = TopLine(Kit.look.nav, Kit.look.navLine, density)
        // The "به‌زودی" badge floats up out of the bar; keep it from being clipped to the cell.
        clipChildren = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec((56 * density).toInt() + paddingBottom, MeasureSpec.EXACTLY))
    }

    class Tab(val key: String, val path: String, val label: String, val icon: String,
              val soon: Boolean = false)

    fun set(list: List<Tab>, activeKey: String, onPick: (Tab) -> Unit) {
        tabs = list; removeAllViews(); icons.clear(); labels.clear(); cells.clear()
        for (t in list) {
            val cell = FrameLayout(context).apply {
                isClickable = true; isFocusable = true
                // One description for the whole tab: the label, plus its state, so TalkBack doesn't
                // read a bare icon.
                contentDescription = t.label + if (t.soon) "\u060c \u0628\u0647\u200c\u0632\u0648\u062f\u06cc" else ""
                setOnClickListener { onPick(t) }
                clipChildren = false    // keep the overlaid "به‌زودی" badge unclipped
            }
            val stack = LinearLayout(context).apply {
                orientation = VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
            }
            val ic = ImageView(context).apply {
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                // Fixed 24dp glyph size.
                stack.addView(this, LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt())
                    .apply { bottomMargin = (4 * density).toInt() })
            }
            val lb = TextView(context).apply {
                text = t.label; setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                includeFontPadding = false; maxLines = 1; gravity = Gravity.CENTER
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO   // the cell carries it
                Kit.fit(this, 8.5f)   // one line always — shrink rather than wrap or clip
                stack.addView(this, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            cell.addView(stack, FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // "به‌زودی" floats over the top of the tab rather than growing the bar.
            if (t.soon) {
                val badge = soonTag(context, true)
                cell.addView(badge, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = (3 * density).toInt() })
                // Tuck it toward the glyph's top corner, so it reads as part of the glyph rather
                // than sitting under the label.
                badge.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                    v.translationX = -(9 * density + v.width / 2f)
                }
            }
            icons += ic; labels += lb; cells += cell
            addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                .apply { height = (56 * density).toInt() })
        }
        active = ""
        activate(activeKey)
    }

    /** Highlights a tab by key. */
    fun activate(key: String) {
        active = key
        val p = Kit.look
        tabs.forEachIndexed { i, t ->
            val on = t.key == key
            icons[i].setImageDrawable(NavGlyph(t.icon, on, p.dark, density))
            labels[i].setTextColor(if (on) p.acc else p.navText)
            labels[i].typeface = Kit.regular
            cells[i].isSelected = on
        }
    }
}
