package com.calnetec.app.ui

import android.content.Context
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A numeric keypad. It renders keys and reports the key name to [onKey] — `0-9`, the [fn] key's
 * label, `del`, or `clear` on a long press of delete.
 *
 * [fn] labels the bottom-left key; an empty label hides it.
 */
class Keypad(
    ctx: Context,
    fn: String,
    private val onKey: (String) -> Unit,
) : LinearLayout(ctx) {

    /** Can be changed later, here or through [setFn]. */
    var fn = fn
        @JvmName("putFn") set(s) { field = s; fnKey?.let { it.text = s; it.visibility = if (s.isEmpty()) INVISIBLE else VISIBLE } }
    private var fnKey: TextView? = null

    init {
        orientation = VERTICAL
        // The keypad ignores the app's layout direction: digits always read left to right.
        layoutDirection = LAYOUT_DIRECTION_LTR
        // Keys may draw past the keypad's own bounds.
        clipChildren = false

        val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("fn", "0", "del"))
        // One gap spaces both keys and rows, so the grid stays even.
        val gap = Kit.dp(ctx, if (tight(ctx)) 6 else 8)
        val keyH = keyHeight(ctx)

        for ((i, row) in rows.withIndex()) {
            val rowV = LinearLayout(ctx).apply {
                orientation = HORIZONTAL
                layoutDirection = LAYOUT_DIRECTION_LTR  // see above: the row's order never mirrors
                clipChildren = false
                isBaselineAligned = false
            }
            for ((j, k) in row.withIndex()) {
                val token = k
                val v: View = if (k == "del") {
                    ImageView(ctx).apply {
                        setImageDrawable(Kit.icon(ctx, "backspace", Kit.look.ink2))
                        scaleType = ImageView.ScaleType.CENTER; contentDescription = "پاک کردن"
                        // Returning true consumes the long press, so releasing it doesn't also
                        // send del.
                        setOnLongClickListener { press("clear"); true }
                    }
                } else TextView(ctx).apply {
                    text = if (k == "fn") fn else k
                    gravity = Gravity.CENTER; includeFontPadding = false
                    typeface = Kit.bold
                    setTextColor(if (k == "fn") Kit.look.ink2 else Kit.look.ink)
                    textSize = if (k == "fn") 19f else 25f
                    if (k == "fn") {
                        fnKey = this
                        // INVISIBLE rather than GONE keeps 0 and del in their columns, and an
                        // invisible key takes no clicks.
                        if (fn.isEmpty()) visibility = INVISIBLE
                    }
                    // A label must stay on one line.
                    maxLines = 1
                }
                v.background = Kit.tint(ctx, Kit.look.key, Kit.look.keyLine, 16f, true)
                v.isClickable = true; v.isFocusable = true
                // Reads the property at click time so setFn applies. Inside init, plain fn is the
                // constructor parameter and keeps its first value.
                v.setOnClickListener { view -> view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP); press(if (k == "fn") this@Keypad.fn else token) }
                // Zero width with weight 1 splits each row into equal keys. Margins go only
                // between keys.
                val lp = LayoutParams(0, keyH, 1f)
                if (j > 0) lp.leftMargin = gap
                rowV.addView(v, lp)
            }
            val rp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            if (i > 0) rp.topMargin = gap
            addView(rowV, rp)
        }
    }

    /** The bottom-left key's label. Empty hides it. */
    fun setFn(s: String) { fn = s }

    /**
     * An empty key name is never sent, and a disabled keypad sends nothing.
     */
    fun press(k: String) { if (k.isNotEmpty() && isEnabled) onKey(k) }

    /** Hardware key → key: digits, Backspace/Delete, and the period when [fn] is ".". Returns true when consumed. */
    fun hardware(e: KeyEvent): Boolean {
        // Up events return false so others may handle them. Auto-repeated downs repeat the key.
        if (e.action != KeyEvent.ACTION_DOWN) return false
        val k = when {
            // The keycodes for 0–9 are contiguous, so KEYCODE_7 minus KEYCODE_0 gives 7.
            e.keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> (e.keyCode - KeyEvent.KEYCODE_0).toString()
            e.keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> (e.keyCode - KeyEvent.KEYCODE_NUMPAD_0).toString()
            e.keyCode == KeyEvent.KEYCODE_DEL || e.keyCode == KeyEvent.KEYCODE_FORWARD_DEL -> "del"
            (e.keyCode == KeyEvent.KEYCODE_PERIOD || e.keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) && fn == "." -> "."
            else -> return false
        }
        press(k); return true
    }

    companion object {
        /** Key height in px, chosen by the screen height in dp. */
        fun keyHeight(ctx: Context): Int {
            val dm = ctx.resources.displayMetrics
            // Pixels over density gives dp. 2400px at density 3 is 800dp, so keys are 52dp.
            val hp = dm.heightPixels / dm.density
            return Kit.dp(ctx, when {
                hp >= 830f -> 56
                hp >= 780f -> 52
                hp >= 760f -> 48
                tight(ctx) -> 40
                else -> 44
            })
        }

        /** True on a screen under 760dp high with an enlarged font scale. */
        fun tight(ctx: Context): Boolean {
            val dm = ctx.resources.displayMetrics
            // A fontScale of exactly 1.0 never counts as tight.
            return dm.heightPixels / dm.density < 760f && ctx.resources.configuration.fontScale > 1.05f
        }
    }
}
