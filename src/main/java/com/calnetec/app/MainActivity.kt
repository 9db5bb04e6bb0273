package com.calnetec.app

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.calnetec.app.core.Api
import com.calnetec.app.core.Cookies
import com.calnetec.app.core.Crash
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Rules
import com.calnetec.app.core.flag
import com.calnetec.app.screens.Drafts
import com.calnetec.app.screens.Screens
import com.calnetec.app.ui.Bar
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Host
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Loader
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Opening
import com.calnetec.app.ui.Sky
import com.calnetec.app.ui.TabBar
import com.calnetec.app.ui.busy
import com.calnetec.app.ui.button
import com.calnetec.app.ui.column
import com.calnetec.app.ui.iconButton
import com.calnetec.app.ui.link
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.text
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * The one screen of the app. It asks the server for a page, has [Screens] draw it into the
 * content slot, and frames it with the chrome the screen asked for through [bar]: the top bar,
 * the dock, the tab bar and the sky. Overlays (sheets, confirms) sit above everything.
 */
class MainActivity : Activity(), Host {
    /** A newer version that may be installed but need not be. */
    class Offer(val name: String, val store: String, val url: String)

    val ui = Handler(Looper.getMainLooper())
    val bar = Bar()
    lateinit var api: Api
    lateinit var vault: Vault
    /** The signed-in user from the last page; null when nobody is signed in. */
    @Volatile var me: JSONObject? = null
    var offer: Offer? = null
    /** The path of the page now shown. */
    var current = ""
    /** Counts the screens shown, so work started for one screen ends with it. */
    var shown = 0
    var front = false
    /** Periodic jobs parked while the activity is in the background, with their interval. */
    val asleep = ArrayList<Pair<Runnable, Long>>()
    var again: (() -> Unit)? = null
    var busy = false
    var modalGone: (() -> Unit)? = null
    /** The pending poll of a waiting page. */
    val waiter = Runnable { askAgain() }

    private val history = ArrayList<String>()
    private var name = ""
    private var since = 0L
    private var tabsKey = ""
    private val pool = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    private lateinit var root: FrameLayout
    private lateinit var sky: Sky
    private lateinit var top: LinearLayout
    private var titleView: TextView? = null
    private lateinit var scroll: ScrollView
    private lateinit var slot: FrameLayout
    private lateinit var foot: LinearLayout
    private lateinit var tabBar: TabBar
    private lateinit var over: FrameLayout
    private lateinit var loader: Loader
    private var opening: Opening? = null
    private val slow = Runnable { loader.visibility = View.VISIBLE }

    override fun onCreate(saved: Bundle?) {
        super.onCreate(saved)
        Crash.watch(this)
        vault = Vault(this)
        Kit.look = Look(vault.plain("look")?.let { it == "dark" }
            ?: (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES))
        Kit.motion = Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f
        // calnetec.base points the app at another server (a stand-in on this machine in tests).
        val agent = runCatching { WebSettings.getDefaultUserAgent(this) }.getOrNull() ?: System.getProperty("http.agent").orEmpty()
        api = Api(System.getProperty("calnetec.base", BuildInfo.BASE), Rules.browserAgent(agent), BuildInfo.VERSION_CODE,
            Cookies(vault.plain("cookies")), saved = { vault.plain("cookies", it) })
        // Always called: without saved state it deletes the staged pictures.
        Drafts.restore(this, saved)
        Screens.restore(saved)
        shell()
        val was = saved?.getString("current").orEmpty()
        if (was.isEmpty()) {
            opening = Opening(this, Kit.look, Kit.motion).also { root.addView(it, FrameLayout.LayoutParams(-1, -1)) }
            start()
        } else {
            history.addAll(saved?.getStringArrayList("history").orEmpty())
            me = saved?.getString("me")?.let { JSONObject(it) }
            open(was, false)
        }
    }

    /** Sky behind a column of top bar, scrolling content, dock and tab bar; the overlay layer above. */
    private fun shell() {
        sky = Sky(Kit.look)
        root = FrameLayout(this).apply { background = sky; layoutDirection = View.LAYOUT_DIRECTION_RTL }
        // Keeps the bars, the dock and the sheets clear of the system bars and the keyboard.
        val col = column(ShellColumn).apply { fitsSystemWindows = true }
        top = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL; minimumHeight = Kit.dp(context, 56)
            setPadding(Kit.dp(context, 8), 0, Kit.dp(context, 12), 0)
        }
        col.addView(top, LinearLayout.LayoutParams(-1, -2))
        scroll = ScrollView(this).apply { isFillViewport = true }
        slot = FrameLayout(this)
        scroll.addView(slot, FrameLayout.LayoutParams(-1, -2))
        col.addView(scroll, LinearLayout.LayoutParams(-1, 0, 1f))
        foot = column(InnerColumn).apply { setPadding(Kit.dp(context, 16), Kit.dp(context, 8), Kit.dp(context, 16), Kit.dp(context, 12)) }
        col.addView(foot, LinearLayout.LayoutParams(-1, -2))
        tabBar = TabBar(this)
        col.addView(tabBar, LinearLayout.LayoutParams(-1, -2))
        root.addView(col, FrameLayout.LayoutParams(-1, -1))
        loader = Loader(this).apply { visibility = View.GONE }
        root.addView(loader, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        over = FrameLayout(this).apply {
            visibility = View.GONE; setBackgroundColor(Kit.look.scrim); fitsSystemWindows = true
            setOnClickListener { SheetPanelCancel(this@MainActivity)() }
        }
        root.addView(over, FrameLayout.LayoutParams(-1, -1))
        setContentView(root)
    }

    // ── boot ──

    /** Asks the server for the app's settings, then opens the first page or a state screen. */
    fun start() {
        busy = true
        background({ api.get("/api/app") }) { r ->
            val cfg = (r as? Reply.Other)?.let { runCatching { JSONObject(String(it.body)) }.getOrNull() }
            val next: () -> Unit = when {
                r is Reply.Fail -> TroubleAction(this, r)
                // A page in place of the settings (a maintenance message) is shown as it is.
                r !is Reply.Other -> ({ answer(r, "/", false) })
                cfg == null -> NoReplyAction(this)
                cfg.optInt("Min") > BuildInfo.VERSION_CODE -> MustUpdateAction(this, cfg)
                cfg.optBoolean("Closed") -> ClosedAction(this)
                else -> {
                    val store = cfg.optJSONArray("Stores")?.optJSONObject(0)
                    val newer = cfg.optString("LatestName")
                    offer = if (cfg.optInt("Latest") > BuildInfo.VERSION_CODE && store != null && vault.plain("offer") != newer)
                        Offer(newer, store.optString("Name"), store.optString("Url")) else null
                    ({ open(if (api.signedIn) "/panel" else "/", false) })
                }
            }
            // Still busy until the opening lets the answer through.
            val go = { busy = false; next() }
            opening?.then(go) ?: go()
        }
    }

    /** The opening gives way once the first screen or state is in place. */
    private fun settled() {
        opening?.let { it.leave(RemoveOpening(it)) }
        opening = null
    }

    // ── navigation ──

    /**
     * Shows [path]: "app:…" is drawn here, "x/y" means "/panel/x/y", a link with its own scheme goes to
     * the phone, the rest comes from the server.
     */
    fun open(path: String, push: Boolean = true) {
        if (!path.startsWith("app:") && Uri.parse(path).scheme != null) return outside(path)
        val to = if (path.startsWith("/") || path.startsWith("app:")) path else "/panel/$path"
        if (to.startsWith("app:")) {
            fresh()
            Screens.local(this, to)?.let { show(it, to, push, to) }
            return
        }
        busy = true
        ui.removeCallbacks(slow)
        ui.postDelayed(slow, 300)
        background({ api.get(to) }) { OpenAfterReply(this, it, to, push)() }
    }

    /** Clears the history and opens [path] as the new root, as a tab does. */
    fun reset(path: String) {
        history.clear()
        open(path, false)
    }

    /** Goes back down the history to [path], or opens it in place when it isn't there. */
    fun backTo(path: String) {
        if (path in history) while (history.removeAt(history.size - 1) != path) Unit
        open(path, false)
    }

    fun calmDown() {
        ui.removeCallbacks(slow)
        loader.visibility = View.GONE
    }

    fun answer(reply: Reply, path: String, push: Boolean) {
        when (reply) {
            is Reply.Page -> {
                me = reply.me
                fresh()
                val view = Screens.build(this, reply, path) ?: return fallback(path, push, FallbackOpenFirst(this, path))
                show(view, path, push, reply.name)
            }
            is Reply.Go -> {
                val to = Rules.landing(reply.to)
                // Sent back to the page it came from: that page is not stacked a second time.
                val back = push && history.lastOrNull() == to
                if (back) history.removeAt(history.size - 1)
                if (!Rules.ours(to)) outside(to)
                else if (!Screens.drawn(to)) site(to.removePrefix("/"))
                else AnswerNavigation(false, this, to, push && !back && to != current)()
            }
            is Reply.Fail -> trouble(reply, AnswerNavigation(false, this, path, push))
            // A picture sent in place of a page (a kept receipt or paper) is shown as it is.
            is Reply.Other -> if (reply.type.startsWith("image/")) {
                fresh()
                show(ImageView(this).also { background(PictureDecode(reply.body), PictureShow(it)) }, path, push, "")
            } else fallback(path, push, FallbackOpenSecond(this, path))
            else -> fallback(path, push, FallbackOpenSecond(this, path))
        }
    }

    /** Tells the old screen it is going and starts a new one with a clean bar. */
    private fun fresh() {
        closeOver()
        bar.gone?.invoke()
        bar.reset()
        shown++
        ui.removeCallbacks(waiter)
    }

    private fun show(view: View, path: String, push: Boolean, page: String) {
        if (push && current.isNotEmpty() && current != path) history.add(current)
        if (path != current) since = SystemClock.elapsedRealtime()
        current = path
        name = page
        put(view)
        if (bar.waits) arm()
    }

    private fun put(view: View) {
        slot.removeAllViews()
        slot.addView(view, FrameLayout.LayoutParams(-1, -2))
        framed(false)
        settled()
    }

    fun topLevel(path: String, name: String): Boolean = name in ROOTS && path.substringBefore('?') in ROOTS.values

    private val tabs get() = listOf(
        TabBar.Tab("home", "/panel", "خانه", "home"),
        TabBar.Tab("market", "/panel?tab=market", "بازار", "market"),
        TabBar.Tab("trade", "/panel/trade", "معامله", "trade", soon = me?.flag("trade") != true),
        TabBar.Tab("fut", "/panel/fut", "آتی", "fut", soon = true),
        TabBar.Tab("assets", "/panel/wallet", "دارایی‌ها", "assets"),
    )

    /** Puts the chrome the screen asked for through [bar] in place. */
    fun framed(keepPlace: Boolean) {
        val b = bar
        val k = Kit.look
        top.removeAllViews()
        top.visibility = if (b.bare) View.GONE else View.VISIBLE
        val close = b.close
        if (b.flow && close != null) top.addView(iconButton("close", "بستن") { close() })
        else if (!b.rooted && history.isNotEmpty()) top.addView(iconButton("back", "بازگشت") { onBackPressed() })
        titleView = top.text(b.title, 17f, k.ink, bold = true).apply {
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f); setPaddingRelative(Kit.dp(context, 10), 0, 0, 0)
        }
        if (b.stepOf > 0) top.text("قدم ${b.stepAt} از ${b.stepOf}", 12.5f, k.mut)
        if (b.switch.isNotEmpty()) top.segmented(listOf("buy" to "خرید", "sell" to "فروش"), b.switch) {
            b.switchTo?.invoke(it) ?: reset(if (it == "sell") "/panel/sell" else "/panel")
        }
        b.end?.let { (icon, label, act) -> top.link(label, icon = icon) { act() } }
        b.tools.forEach { (icon, label, act) -> top.addView(iconButton(icon, label) { act() }) }
        foot.removeAllViews()
        foot.orientation = if (b.dockRow) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        b.dock?.invoke(foot)
        b.pad?.let { (it.parent as? ViewGroup)?.removeView(it); foot.addView(it) }
        foot.visibility = if (foot.childCount > 0) View.VISIBLE else View.GONE
        sky.set(b.skyY, b.skyRed)
        if (b.secure) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val tabbed = topLevel(current, name) && b.dock == null && b.pad == null
        tabBar.visibility = if (tabbed) View.VISIBLE else View.GONE
        if (tabbed) {
            val list = tabs
            val key = list.joinToString(transform = ChromeTabKey)
            if (key != tabsKey) {
                tabsKey = key
                tabBar.set(list, "") { t -> if (t.soon) say("${t.label} به‌زودی") else reset(t.path) }
            }
            tabBar.activate(b.place.ifEmpty { list.firstOrNull { it.path == current }?.key.orEmpty() })
        }
        if (!keepPlace) scroll.scrollTo(0, 0)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val close = bar.close
        when {
            over.visibility == View.VISIBLE -> closeOver()
            bar.back?.invoke() == true -> Unit
            close != null -> close()
            history.isNotEmpty() -> open(history.removeAt(history.size - 1), false)
            me != null && current.substringBefore('?') != "/panel" -> reset("/panel")
            else -> super.onBackPressed()
        }
    }

    // ── sending ──

    /** Posts a form; the pressed [button] stays busy until the answer is in. */
    fun submit(to: String, form: Map<String, String>, button: TextView? = null,
               files: List<Api.Part> = emptyList(), progress: (Int) -> Unit = NoProgress) {
        button?.busy(true)
        val from = current
        background({ if (files.isEmpty()) api.post(to, form) else api.upload(to, form, files, ProgressPost(this, progress)) }) { r ->
            if (r is Reply.Fail && r.unsure) {
                modalGone = ClearBusy(button)
                overlay(column(UnsurePanel(Kit.look, this, button, to, Rules.truth(to, from))), true)
                return@background
            }
            ClearBusy(button)()
            when {
                r is Reply.Fail -> { say(r.message); if (r.wait > 0 && button != null) countdown(button, r.wait) }
                else -> answer(r, from, r !is Reply.Page)
            }
        }
    }

    // ── waiting pages ──

    private fun arm() {
        ui.removeCallbacks(waiter)
        ui.postDelayed(waiter, if (bar.quick) 3000L else 8000L)
    }

    /** Asks now whether the waiting page has moved on: its live path, or the page itself. */
    fun askAgain() {
        ui.removeCallbacks(waiter)
        if (!bar.waits) return
        // An open sheet or a page fetch in flight puts the poll off rather than redrawing under it.
        if (busy || over.visibility == View.VISIBLE) return arm()
        val path = current
        val live = bar.live
        if (live.isEmpty()) aside({ api.get(path) }) { r ->
            if (r is Reply.Fail) arm() else {
                val y = scroll.scrollY
                answer(r, path, false)
                scroll.post { scroll.scrollTo(0, y) }
            }
        } else aside({ api.ask(live) }) { r ->
            when {
                r is Reply.Told && r.next.isNotEmpty() -> open(r.next, false)
                r is Reply.Told && !r.ok -> AsideOpenCurrent(this)()
                else -> arm()
            }
        }
    }

    /** How long the waiting page now shown has been waiting, in milliseconds. */
    fun waited(): Long = if (bar.waits) SystemClock.elapsedRealtime() - since else 0L

    // ── work off the main thread ──

    /** Runs [work] on a worker; [done] follows on the main thread while the activity lives. */
    fun <T> background(work: () -> T, done: (T) -> Unit) {
        pool.execute { val r = work(); ui.post { if (!isDestroyed) done(r) } }
    }

    /** As [background], but [done] is dropped once another screen is shown. */
    fun <T> aside(work: () -> T, done: (T) -> Unit) {
        val at = shown
        background(work) { if (at == shown) done(it) }
    }

    fun every(ms: Long, tick: () -> Boolean) {
        ui.postDelayed(EveryRun(shown, this, ms, tick), ms)
    }

    /** Holds [view] off for [seconds], showing the time left on it. */
    fun countdown(view: TextView, seconds: Int) {
        view.isEnabled = false
        view.alpha = 0.5f
        CountdownTick(view, this, SystemClock.elapsedRealtime() + seconds * 1000L, view.text).run()
    }

    // ── overlays and messages ──

    private fun overlay(panel: View, bottom: Boolean) {
        over.removeAllViews()
        panel.isClickable = true
        val m = if (bottom) 0 else Kit.dp(this, 24)
        over.addView(panel, FrameLayout.LayoutParams(-1, -2, if (bottom) Gravity.BOTTOM else Gravity.CENTER).apply { setMargins(m, 0, m, 0) })
        over.visibility = View.VISIBLE
    }

    override fun sheet(title: String, head: ((LinearLayout) -> Unit)?, body: (LinearLayout, () -> Unit) -> Unit) =
        overlay(column(SheetPanel(Kit.look, head, body, title, this)), true)

    override fun ask(message: String, yes: String, danger: Boolean, onYes: () -> Unit) =
        overlay(column(AskPanelColumn(Kit.look, message, yes, danger, this, onYes)), false)

    /** Removes the overlay, then runs [modalGone] once. */
    fun closeOver() {
        over.removeAllViews()
        over.visibility = View.GONE
        modalGone?.let { modalGone = null; it() }
    }

    override fun title(s: String) {
        bar.title = s
        titleView?.text = s
    }

    /** A short message over the bottom of the screen. */
    override fun say(s: String) {
        val k = Kit.look
        val note = TextView(this).apply {
            text = s; setTextColor(k.onBlack); background = Kit.box(k.black, Kit.dp(context, 12)); gravity = Gravity.CENTER
            val p = Kit.dp(context, 12)
            setPadding(p, p, p, p)
        }
        val m = Kit.dp(this, 16)
        root.addView(note, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply { setMargins(m, 0, m, Kit.dp(this@MainActivity, 72)) })
        ui.postDelayed({ root.removeView(note) }, 3000)
    }

    fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_LONG).show()

    // ── state screens ──

    private fun state(view: View) {
        fresh()
        put(view)
    }

    /** A failure in place of the page, with a retry ([again] = [retry]) and a way home. */
    fun trouble(fail: Reply.Fail, retry: () -> Unit) {
        again = retry
        val (icon, head) = when (fail.why) {
            Reply.Why.OFFLINE -> "offline" to "ارتباط برقرار نشد"
            Reply.Why.SLOW -> "clock" to "پاسخ دیر رسید"
            Reply.Why.MANY -> "clock" to "کمی صبر کنید"
            Reply.Why.SERVER -> "alert" to "مشکلی در سرور پیش آمد"
            else -> "alert" to "مشکلی پیش آمد"
        }
        state(column(StateColumn(icon, head, fail.message, Kit.look.ink2)).also {
            TroubleBody(fail, this, me != null && current.substringBefore('?') != "/panel")(it)
        })
    }

    /** Runs the stored retry once; without one, the boot or the current page again. */
    fun tryAgain() {
        val retry = again
        again = null
        when {
            retry != null -> retry()
            current.isEmpty() -> start()
            else -> open(current, false)
        }
    }

    fun closed() = state(column(StateColumn("clock", "سرویس موقتاً بسته است", "در حال به‌روزرسانی هستیم؛ کمی بعد دوباره سر بزنید.", Kit.look.ink2)).also {
        it.button("باز کردن سایت نمونه", Btn.LINE, "ext", onClick = ClosedOpenSite(this))
        it.button("تلاش دوباره", Btn.GREEN, "redo", onClick = ClosedRetry(this))
    })

    /** The update the server requires: one button per store in cfg.Stores ({Name, Url}). */
    fun mustUpdate(cfg: JSONObject) {
        val list = cfg.optJSONArray("Stores")
        val st = (0 until (list?.length() ?: 0)).mapNotNull { list?.optJSONObject(it) }.map { it.optString("Name") to it.optString("Url") }
        state(column(StateColumn("update", "نسخهٔ تازه لازم است", "برای ادامه، نسخهٔ تازهٔ برنامه را نصب کنید.", Kit.look.ink2)).also(MustUpdateStores(st, this)))
    }

    /** A reply no screen can draw, with a way to ask for the page again; back returns as from a shown page. */
    private fun fallback(path: String, push: Boolean, retry: () -> Unit) {
        fresh()
        show(column(FallbackColumn).also {
            StateColumn("alert", "این صفحه در برنامه باز نشد", Reply.ODD, Kit.look.ink2)(it)
            it.link("تلاش دوباره", onClick = retry)
            it.link("باز کردن در مرورگر") { site(path.removePrefix("/")) }
        }, path, push, "")
    }

    fun skipOffer() {
        vault.plain("offer", offer?.name.orEmpty())
        offer = null
    }

    // ── look and outside ──

    fun toggleLook() {
        vault.plain("look", if (Kit.look.dark) "light" else "dark")
        recreate()
    }

    fun outside(url: String) {
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        catch (e: Exception) { say("برنامه‌ای برای باز کردن این پیوند پیدا نشد.") }
    }

    /** A page of the web site, e.g. "contact.html", in the phone's browser. */
    fun site(path: String) = outside(api.base + "/" + path)

    /** After logout: forget the session and everything typed, then back to the sign-in page. */
    fun signedOut() {
        api.forget()
        me = null
        Drafts.forget()
        Screens.forget()
        reset("/login")
    }

    // ── lifecycle ──

    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        Drafts.save(out)
        Screens.save(out)
        out.putString("current", current)
        out.putStringArrayList("history", history)
        out.putString("me", me?.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Screens.onResult(this, requestCode, resultCode, data)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        Screens.onPermission(this, requestCode, grantResults)

    override fun onResume() {
        super.onResume()
        front = true
        bar.resumed?.invoke()
        asleep.forEach { (r, ms) -> ui.postDelayed(r, ms) }
        asleep.clear()
        if (bar.waits) AskAgainRetry(this)()
    }

    override fun onPause() {
        super.onPause()
        front = false
        bar.paused?.invoke()
        ui.removeCallbacks(waiter)
    }

    override fun onDestroy() {
        bar.gone?.invoke()
        ui.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private companion object {
        /** The tab roots: page name to path. */
        val ROOTS = mapOf("panel" to "/panel", "trade" to "/panel/trade", "wallet" to "/panel/wallet", "coins" to "/panel/coins")
    }
}
