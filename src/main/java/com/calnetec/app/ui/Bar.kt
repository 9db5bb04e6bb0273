/*
 * Holds a set of mutable public settings with defaults: text, step counters, flags, optional
 * callbacks and tool entries. A caller fills in the ones it needs, and reset puts all of them back
 * so the same instance can be reused.
 */
package com.calnetec.app.ui

import android.widget.LinearLayout

class Bar {
    var title = ""; var stepAt = 0; var stepOf = 0
    var close: (() -> Unit)? = null; var back: (() -> Boolean)? = null
    var dock: ((LinearLayout) -> Unit)? = null
    var dockRow = false
    var pad: Keypad? = null
    var skyY = 0.08f; var skyRed = 0f
    var switch = ""
    var bare = false
    var rooted = false
    var flow = false
    var waits = false
    var secure = false
    var kind = ""
    var switchTo: ((String) -> Unit)? = null
    var end: Triple<String, String, () -> Unit>? = null
    var tools: List<Triple<String, String, () -> Unit>> = emptyList()
    var place: String = ""
    var search: ((String) -> Unit)? = null
    var searched: String = ""
    var quick = false
    var live = ""
    var gone: (() -> Unit)? = null
    var paused: (() -> Unit)? = null
    var resumed: (() -> Unit)? = null
    /**
     * Each field returns to the same value it is declared with. Any field added above must also be
     * added here, or it keeps its old value across reuse.
     */
    fun reset() { title = ""; stepAt = 0; stepOf = 0; close = null; back = null; dock = null; dockRow = false; pad = null; skyY = 0.08f; skyRed = 0f; switch = ""; bare = false ; rooted = false ; flow = false ; waits = false ; secure = false ; kind = ""; end = null; switchTo = null; tools = emptyList(); place = ""; search = null; searched = ""; quick = false; live = ""; gone = null ; paused = null ; resumed = null }
}
