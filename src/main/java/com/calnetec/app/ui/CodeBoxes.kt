/*
 * Collects up to n digits into a buffer shown as one tile per digit. key and set edit the buffer,
 * clear the refused tint, update the spoken description, redraw, and call onFull whenever the
 * buffer holds n digits. refuse empties the buffer, unlocks it, tints every tile and shakes the
 * view. While locked is true, key and set do nothing, and onDraw shows neither the current-tile
 * highlight nor the caret.
 */
package com.calnetec.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Code-entry boxes: one tile per digit, a caret in the current tile, and a
 * shake with tinted boxes when a code is refused.
 */
class CodeBoxes(
    ctx: Context,
    private val n: Int = 6,
    private val box: Float = 58f,          // dp
    private val onFull: (String) -> Unit,
) : View(ctx) {
    private val d = resources.displayMetrics.density
    private val sb = StringBuilder()
    private var wrong = false
    var locked = false
    @JvmName("putLocked") fun setLocked(v: Boolean) { locked = v }
    val code: String get() = sb.toString()

    private val plain = Kit.fieldBg(ctx, false)
    private val current = Kit.fieldBg(ctx, true)
    private val bad = Kit.fieldBg(ctx, false, true)
    private val pText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Kit.bold; textAlign = Paint.Align.CENTER; color = Kit.look.ink
    }
    private val pCaret = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Kit.look.ice }
    // Reused buffer for drawing one digit at a time.
    private val digit = CharArray(1)

    init {
        isFocusable = true
        say()
    }

    override fun onMeasure(wSpec: Int, hSpec: Int) {
        val w = MeasureSpec.getSize(wSpec)
        // The height is one tile plus 6 dp, which is the 3 dp pad above and below that onDraw
        // uses; the width is taken from the spec as given.
        val h = (box * d).toInt() + (6 * d).toInt()
        setMeasuredDimension(w, h)
    }

    /** Feed a key: "0".."9", "del", or "clear". */
    fun key(k: String) {
        if (locked) return
        when {
            k == "del" -> if (sb.isNotEmpty()) sb.setLength(sb.length - 1)
            k == "clear" -> sb.setLength(0)
            // A digit typed into a full buffer is not appended, but it still reaches the redraw
            // and the onFull check below, so onFull fires again with the same code.
            k.length == 1 && k[0] in '0'..'9' ->
                if (sb.length < n) sb.append(k)
            else -> return
        }
        wrong = false
        say(); invalidate()
        if (sb.length == n) onFull(sb.toString())
    }

    /** Paste a code in. */
    fun set(s: String) {
        if (locked) return
        sb.setLength(0)
        // Non-digits are dropped and digits past n are cut, so pasting "12-34-567" with n = 6
        // gives 123456.
        for (c in s) if (c in '0'..'9' && sb.length < n) sb.append(c)
        wrong = false
        say(); invalidate()
        if (sb.length == n) onFull(sb.toString())
    }

    /** The entered code was refused — shake, tint, clear. */
    fun refuse() {
        sb.setLength(0)
        locked = false          // a wrong code keeps the boxes open to retype
        wrong = true
        say(); invalidate()
        Kit.shake(this)
    }

    private fun say() {
        contentDescription = "کد تأیید، ${sb.length} رقم از $n وارد شده"
    }

    override fun onDraw(c: Canvas) {
        val gap = 8 * d
        val pad = 3 * d
        // Tiles share the width left after 3 dp of padding on each side and n−1 gaps of 8 dp. For
        // example, at 360 px wide, d = 1 and n = 6, each tile is (360 − 6 − 40) / 6 ≈ 52.3 px.
        val tile = (width - 2 * pad - gap * (n - 1)) / n
        val h = box * d
        pText.textSize = Kit.sp(context, 26f).coerceAtMost(0.56f * h)
        val cy = pad + h / 2f
        // Ascent is negative, so subtracting half of ascent plus descent puts the baseline where
        // the glyph's middle lands on cy.
        val tyText = cy - (pText.ascent() + pText.descent()) / 2f
        for (i in 0 until n) {
            val x = pad + i * (tile + gap)
            // The refused tint overrides the highlight. The highlight marks the first empty tile,
            // so a full buffer highlights no tile.
            val bg = when {
                wrong -> bad
                i == sb.length && !locked -> current
                else -> plain
            }
            bg.setBounds(x.toInt(), pad.toInt(), (x + tile).toInt(), (pad + h).toInt())
            bg.draw(c)
            if (i < sb.length) {
                digit[0] = sb[i]
                c.drawText(digit, 0, 1, x + tile / 2f, tyText, pText)
            } else if (i == sb.length && !locked && !wrong) {
                // The caret is a 2 dp wide, 24 dp tall bar centred in the first empty tile.
                c.drawRoundRect(x + tile / 2f - d, cy - 12 * d, x + tile / 2f + d,
                    cy + 12 * d, d, d, pCaret)
            }
        }
    }
}
