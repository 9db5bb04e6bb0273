package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Rules
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import org.json.JSONObject
import java.net.URLDecoder

class Screen(
    val act: MainActivity,
    val page: Reply.Page,
    val path: String,
    val root: LinearLayout,
) {
    /**
     * Read through on each access, so it follows the page's current view.
     */
    val v: JSONObject get() = page.view

    internal var live = false
    var quiet = false
    /**
     * Bottom padding in dp. It is reset before each draw, which may raise it, and applied only on
     * a live redraw.
     */
    var foot = 20
    @JvmName("putFoot") fun setFoot(dp: Int) { foot = dp }

    // Each call below sets one piece of the activity's bar for this screen.
    fun go(to: String) { act.open(to) }
    fun post(to: String, form: Map<String, String>, button: TextView? = null) { act.submit(to, form, button) }
    fun post(to: String, fill: (MutableMap<String, String>) -> Unit, resend: Boolean = false) = post(to, LinkedHashMap<String, String>().also(fill))
    fun send(to: String, vararg form: Pair<String, String>) = post(to, mapOf(*form))
    fun open(to: String) = go(to)
    fun openRemote(to: String) = go(to)
    /** Posts [form] to this page's own path. */
    fun submit(form: Map<String, String>) = post(path, form)
    fun submit(form: JSONObject) = submit(form.keys().asSequence().associateWith { form.optString(it) })
    /** Asks for this page again, in place. */
    fun refresh() = act.open(path, false)
    /** The identity papers, or the video once the papers are in. */
    fun openShotFlow() = go(if (v.optJSONObject("Full")?.optBoolean("PicturesDone") == true) "/panel/kyc/video" else "/panel/kyc/docs")
    fun title(s: String) { act.bar.title = s }
    fun place(key: String) { act.bar.place = key }
    fun steps(at: Int, of: Int) { act.bar.stepAt = at; act.bar.stepOf = of }
    fun sky(y: Float, red: Float = 0f) { act.bar.skyY = y; act.bar.skyRed = red }
    fun dock(row: Boolean = false, block: android.widget.LinearLayout.() -> Unit) { act.bar.dock = block; act.bar.dockRow = row }
    fun pad(k: Keypad) { act.bar.pad = k }
    fun waits(quick: Boolean = false, live: String = "") { act.bar.waits = true; act.bar.quick = quick; act.bar.live = live }
    fun secure() { act.bar.secure = true }
    fun kind(state: String) { act.bar.kind = state }
    /** The part after '#', e.g. "salon" for a path "/providers#salon". */
    fun frag(): String = path.substringAfter('#', "")
    /** Decoded value of one query parameter; "" when absent or undecodable. */
    fun query(name: String): String = path
        .substringAfter('?', "").substringBefore('#')
        .split('&').firstNotNullOfOrNull { part ->
            val eq = part.indexOf('=')
            // Parts with no '=' or an empty name are skipped, and the first match wins. For
            // "/x?b=%20c#f", query("b") gives " c".
            if (eq <= 0 || part.substring(0, eq) != name) null
            else runCatching { URLDecoder.decode(part.substring(eq + 1), "UTF-8") }.getOrDefault("")
        } ?: ""
    /** GOOD when the notice counts as good news for this path, else PLAIN. */
    fun noticeTone() = if (Rules.goodNews(path, page.notice)) Tone.GOOD else Tone.PLAIN
    /** Sets the bar's handler for a back press; only a false result lets the default back go on. */
    fun onBack(b: () -> Any?) { act.bar.back = { b() != false } }

    /** Renders [draw] into the reusable content column. */
    fun stage(keepPlace: Boolean = false, draw: Screen.() -> Unit) {
        root.removeAllViews()
        // The notice shows only on the first render, never on live redraws, and never when quiet.
        if (!live && page.notice.isNotEmpty() && !quiet) root.alert(page.notice, noticeTone())
        // A live redraw clears the bar but keeps its kind.
        if (live) {
            val tagged = act.bar.kind
            // reset() also clears kind, so kind is saved first and put back.
            act.bar.reset()
            act.bar.kind = tagged
        }
        foot = 20
        draw(this)
        // Only a live redraw pads the bottom and reframes. The first render does neither here.
        if (live) {
            root.setPadding(root.paddingLeft, root.paddingTop,
                root.paddingRight, Kit.dp(act, foot))
            act.framed(keepPlace)
        }
    }

}
