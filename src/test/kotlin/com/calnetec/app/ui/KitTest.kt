package com.calnetec.app.ui

import android.app.Activity
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The kit's rules that jobs stand on: figures, fitting, tones, busy buttons, field errors, clipboard, code input. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class KitTest {
    private val c: Context = RuntimeEnvironment.getApplication()

    private fun spans(s: CharSequence, type: Class<*>) =
        (s as Spanned).getSpans(0, s.length, type).map { s.getSpanStart(it) to s.getSpanEnd(it) }

    @Test fun figuresKeepDigitsAndSetUnitsApart() {
        // " تومان" (the space and the 5-letter word after "1,250") takes the unit ink and scale.
        val f = Kit.figure("1,250 تومان", Color.RED, 0.8f)
        assertEquals(listOf(5 to 11), spans(f, ForegroundColorSpan::class.java))
        assertEquals(Color.RED, (f as Spanned).getSpans(0, 11, ForegroundColorSpan::class.java)[0].foregroundColor)
        assertEquals(listOf(5 to 11), spans(f, RelativeSizeSpan::class.java))
        // A word before the figure, its trailing space included.
        assertEquals(listOf(0 to 4), spans(Kit.figure("BTC 0.5", Color.RED, 0.8f), ForegroundColorSpan::class.java))
        // A lone space between two figures, Persian digits, the Persian decimal mark and % all stay plain.
        assertEquals(emptyList<Any>(), spans(Kit.figure("12 345", Color.RED, 0.8f), ForegroundColorSpan::class.java))
        assertEquals(emptyList<Any>(), spans(Kit.figure("۱۲٫۵%", Color.RED, 0.8f), ForegroundColorSpan::class.java))
        // Scale 1 colours the unit and leaves its size.
        assertEquals(emptyList<Any>(), spans(Kit.figure("5 USDT", Color.RED, 1f), RelativeSizeSpan::class.java))
        // Only words holding ASCII digits are isolated left to right.
        assertEquals("کد \u206612ab\u2069 و ۱۲", Kit.figures("کد 12ab و ۱۲").toString())
    }

    @Test fun fitShrinksTextOntoOneLine() {
        val t = TextView(c).apply { textSize = 20f }
        val min = Kit.sp(c, 10f)
        val long = "۱۲۳٬۴۵۶٬۷۸۹ تومان موجودی قابل برداشت"
        // Already at or under the floor: kept; room to spare: the full size; no room: the floor.
        assertEquals(15f, Kit.fitSize(t, long, 15f, 10f, 0), 0f)
        assertEquals(60f, Kit.fitSize(t, long, 60f, 10f, 100000), 0f)
        assertEquals(min, Kit.fitSize(t, long, 60f, 10f, 0), 0f)
        // Half the room it takes at 60px: a smaller size at which it fits.
        val p = TextPaint(t.paint).apply { textSize = 60f }
        val room = (Layout.getDesiredWidth(long, p) / 2).toInt()
        val got = Kit.fitSize(t, long, 60f, 10f, room)
        p.textSize = got
        assertTrue("$got", got < 60f && got >= min && (got == min || Layout.getDesiredWidth(long, p) <= room))

        // On screen: one line, shrunk to fit the view's width once laid out.
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shown = TextView(a).apply { textSize = 20f; text = long }
        a.setContentView(FrameLayout(a).apply { addView(shown, FrameLayout.LayoutParams(room, ViewGroup.LayoutParams.WRAP_CONTENT)) })
        val base = shown.textSize
        Kit.fit(shown, 10f)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown.maxLines)
        assertTrue("${shown.textSize}", shown.textSize < base && shown.textSize >= min)
    }

    @Test fun statusClassGivesToneAndMark() {
        // The server's classes: ok, bad, wait, off.
        val server = listOf("ok", "bad", "wait", "off")
        assertEquals(listOf(Tone.GOOD, Tone.BAD, Tone.INFO, Tone.PLAIN), server.map { toneOf(it) })
        assertEquals(listOf("done", "bad", "wait", "queued"), server.map { it.markOf() })
        assertEquals(Tone.GOOD, "Paid".toneOf())
        assertEquals(Tone.BAD, toneOf("REJECTED"))
        assertEquals(Tone.INFO, toneOf("pending"))
        assertEquals("wait", markOf("warn"))
        assertEquals(Tone.PLAIN, toneOf(""))
    }

    @Test fun busyHoldsTheButtonAndLockedNeverFrees() {
        val b = LinearLayout(c).button("ادامه") {}
        b.busy(true)
        assertFalse(b.isEnabled)
        assertTrue(b.foreground is BusyRing)
        assertEquals("ادامه", b.text.toString())
        busy(b, false)
        assertTrue(b.isEnabled)
        assertEquals(null, b.foreground)
        assertEquals("ادامه", b.text.toString())
        b.busy(true)
        locked(b)
        assertFalse(b.isEnabled)
        assertEquals(null, b.foreground)
        assertEquals(0.55f, b.alpha, 0f)
    }

    @Test fun fieldErrorShowsAndHidesItsStrip() {
        val root = LinearLayout(c)
        val f = root.field("ایمیل", error = "ایمیل را وارد کنید")
        val box = root.getChildAt(0) as ViewGroup
        val strip = box.getChildAt(box.childCount - 1) as TextView
        assertEquals(View.VISIBLE, strip.visibility)
        assertEquals("ایمیل را وارد کنید", strip.text.toString())
        f.error("")
        assertEquals(View.GONE, strip.visibility)
        f.error("ایمیل درست نیست")
        assertEquals(View.VISIBLE, strip.visibility)
        assertEquals("ایمیل درست نیست", strip.text.toString())
        f.input.setText("  a@b.co ")
        assertEquals("a@b.co", f.value)
    }

    @Test fun copyAndPasteGoThroughTheClipboard() {
        val clip = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.clearPrimaryClip()
        assertEquals("", Kit.pasted(c))
        Kit.copy(c, "IR12 3456", toast = "")
        assertEquals("IR12 3456", Kit.pasted(c))
        assertEquals(0, ShadowToast.shownToastCount())
        Kit.copy(c, "482913", isSensitive = true)
        assertEquals("482913", Kit.pasted(c))
        assertEquals("کپی شد", ShadowToast.getTextOfLatestToast())
        assertTrue(clip.primaryClip!!.description.extras!!.getBoolean(ClipDescription.EXTRA_IS_SENSITIVE))
    }

    @Test fun codeBoxesAndKeypadInput() {
        val full = mutableListOf<String>()
        val boxes = CodeBoxes(c, 6) { full += it }
        // A pasted code keeps its first six digits only.
        boxes.set("12-34 56 7")
        assertEquals("123456", boxes.code)
        assertEquals(listOf("123456"), full)
        boxes.key("del"); boxes.key("x")
        assertEquals("12345", boxes.code)
        // While locked (a code on its way) nothing is taken; a refusal clears and reopens.
        boxes.locked = true
        boxes.key("9"); boxes.set("999999")
        assertEquals("12345", boxes.code)
        boxes.refuse()
        assertEquals("", boxes.code)
        boxes.key("7")
        assertEquals("7", boxes.code)

        // The bottom-left key is hidden while empty and reports the label set later (".", "000").
        val keys = mutableListOf<String>()
        val pad = Keypad(c, "") { keys += it }
        val fn = (pad.getChildAt(3) as ViewGroup).getChildAt(0) as TextView
        assertEquals(View.INVISIBLE, fn.visibility)
        pad.fn = "."
        assertEquals(View.VISIBLE, fn.visibility)
        fn.performClick()
        pad.setFn("000")
        assertEquals("000", fn.text.toString())
        fn.performClick()
        (pad.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        pad.isEnabled = false
        pad.press("5")
        assertEquals(listOf(".", "000", "2"), keys)
    }
}
