/*
 * Fills a row supplied by the caller with one capture slot for the item `f`. The row is styled as
 * a tappable glass card with spoken text for accessibility, followed by a thumbnail box, a label
 * column and a trailing mark. The three flags drive the content: `taken` outranks a non-empty
 * `kept` when choosing the status text, and `there` alone decides whether a stored image is loaded
 * and whether green styling is used. The object is built once with its data and then invoked with
 * the row to fill.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.column
import com.calnetec.app.ui.text
import org.json.JSONObject

/** One capture slot: a thumbnail or icon, the label with its state, and a
 *  check or camera mark. Tapping the row runs [press]. */
class PictureTile(
    private val c: Context,
    private val of: Pictures.Of,
    private val f: JSONObject,
    private val taken: Boolean,
    private val kept: String,
    private val there: Boolean,
    private val s: Screen,
    private val look: Look,
    private val press: () -> Unit,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.background = Kit.glass(c, 18f, true)
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = Kit.dp(c, 84)
        row.setPadding(Kit.dp(c, 10), Kit.dp(c, 10), Kit.dp(c, 12), Kit.dp(c, 10))
        row.isClickable = true; row.isFocusable = true
        val title = of.label(f)
        // `taken` is tested first, so a slot with both `taken` set and a non-empty `kept` reads as
        // taken; only when both are unset does the third state apply.
        val state = when {
            taken -> "عکس گرفته شد"
            kept.isNotEmpty() -> "رسید"
            else -> "عکس گرفته نشده"
        }
        // Reads as one in TalkBack, and invites the camera instead of bare state.
        row.contentDescription = "$title، $state؛ برای عکس گرفتن بزنید"
        row.setOnClickListener { press() }

        val thumb = ImageView(c).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = Kit.box(look.field, Kit.dp(c, 10))
            clipToOutline = true
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        // The fixed 92 by 62 dp frame keeps every tile the same size whether it holds a photo or
        // an icon.
        row.addView(FrameLayout(c).apply { addView(thumb, FrameLayout.LayoutParams(-1, -1)) },
            LinearLayout.LayoutParams(Kit.dp(c, 92), Kit.dp(c, 62)))

        // The photo is read through `s.act.background` using `of.path(f)` and `kept`, and the
        // result is then given to `thumb`.
        if (there) s.act.background({ Capture.read(of.path(f), kept) }) { thumb.setImage(it) }
        else {
            // `CENTER` shows the icon at its own size instead of cropping it to fill the box.
            thumb.scaleType = ImageView.ScaleType.CENTER
            thumb.setImageDrawable(Kit.icon(c, of.icon(f), look.mut))
        }

        // A width of 0 with weight 1 lets the text column take whatever space the thumbnail and
        // mark leave.
        row.addView(column(c) {
            text(of.label(f), 14f, look.ink, semibold = true, block = {
                isEnabled = true; defaultFocusHighlightEnabled = false; stateListAnimator = null })
            text(when {
                taken -> "گرفته شد · برای عوض کردن بزنید"
                // Without either flag, the hint comes from the item's own `Hint` field, and its
                // colour follows `there`, not `taken`.
                kept.isNotEmpty() -> "رسید · برای عوض کردن بزنید"
                else -> str(f, "Hint")
            }, 12f, if (there) look.greenText else look.mut, block = { isEnabled = true; alpha = 1f })
        }, LinearLayout.LayoutParams(0, -2, 1f))
        // The check replaces the camera mark once a photo is there.
        val mark = ImageView(c).apply {
            setImageDrawable(Kit.icon(c, if (there) "check" else "camera",
                if (there) look.greenText else look.ice))
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        row.addView(mark, LinearLayout.LayoutParams(Kit.dp(c, 22), Kit.dp(c, 22)))
    }
}
