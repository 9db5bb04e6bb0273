package com.calnetec.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Keypad
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.Server
import java.io.File
import java.time.Duration

/**
 * Drives MainActivity as a person would, against the stand-in server on loopback: the host's part of
 * a run, shared by the job tests and the start command (StartRun).
 */
class Drive(val server: Server = Server.start(0)) {
    val controller: ActivityController<MainActivity>
    /** The activity now shown: a recreated one (a new look) takes the old one's place. */
    val act: MainActivity get() = controller.get()

    init {
        System.setProperty("calnetec.base", "http://127.0.0.1:${server.port}")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
    }

    /** Answers the app's ask for permissions as a person tapping "allow": the system's answer to its request. */
    private fun allow() {
        val asked = shadowOf(act).peekNextStartedActivityForResult()?.intent ?: return
        if (asked.action != "android.content.pm.action.REQUEST_PERMISSIONS") return
        shadowOf(act).nextStartedActivityForResult
        val names = asked.getStringArrayExtra(NAMES)!!
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
        shadowOf(act).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(NAMES, names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
    }

    /** Runs the main looper until the screen stops changing and no page fetch is in flight. */
    fun settle(most: Long = 15000) {
        val end = System.currentTimeMillis() + most
        var last = ""
        var still = 0
        while (System.currentTimeMillis() < end && still < 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(8)
            allow()
            val now = texts().joinToString("|")
            // A pressed button stays busy (disabled, with its ring) until its post is answered.
            val posting = views().any { it is TextView && !it.isEnabled && it.foreground != null }
            if (now == last && !act.busy && !posting) still++ else { still = 0; last = now }
        }
    }

    /** The visible views of the screen, in drawing order. */
    fun views(root: View = act.window.decorView): List<View> =
        if (!root.isShown) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts the screen shows, in order. */
    fun texts(): List<String> = views().mapNotNull { (it as? TextView)?.text?.toString()?.trim()?.ifEmpty { null } }

    fun shows(s: String): Boolean = texts().any { it.contains(s) }

    /** Lets the app run until [text] shows (a post's answer is in), for at most 10 s. */
    fun sees(text: String): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!shows(text) && System.currentTimeMillis() < end) settle()
        return shows(text)
    }

    /** Fails unless [text] shows, once the app has had the time [sees] gives it. */
    fun see(text: String) = assertTrue("no \"$text\" on screen: ${texts()}", sees(text))

    /** Taps the last view that shows [label] exactly (else one that contains it), through its clickable ancestor. */
    fun tap(label: String) {
        val all = views().filterIsInstance<TextView>()
        val v = all.lastOrNull { it.text.toString().trim() == label } ?: all.lastOrNull { it.text.contains(label) }
            ?: views().lastOrNull { it.contentDescription?.toString() == label }
            ?: error("no \"$label\" on screen: ${texts()}")
        var c: View? = v
        while (c != null && !c.isClickable) c = c.parent as? View
        // As on a phone, a disabled control takes no tap.
        (c ?: v).let { if (it.isEnabled) it.performClick() }
        settle()
    }

    /** Types into the focused field, or into field [n] (from 0) of the screen. */
    fun type(text: String, n: Int = -1) {
        val fields = views().filterIsInstance<EditText>()
        val f = if (n >= 0) fields[n] else fields.firstOrNull { it.isFocused } ?: fields.first()
        f.requestFocus()
        f.setText(text)
        settle()
    }

    /** Presses [digits] on the app's own keypad, or into its code boxes. */
    fun key(digits: String) {
        val pad = views().filterIsInstance<Keypad>().lastOrNull()
        val boxes = views().filterIsInstance<CodeBoxes>().lastOrNull()
        digits.forEach { if (pad != null) pad.press(it.toString()) else boxes!!.key(it.toString()) }
        settle()
    }

    fun back() { act.onBackPressed(); settle() }

    /** Lets [seconds] pass for the app's timers and polls; [real] lets them pass for the server too. */
    fun wait(seconds: Double, real: Boolean = false) {
        repeat((seconds * 10).toInt()) {
            Thread.sleep(if (real) 100 else 30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        settle()
    }

    /** Answers the gallery's pick with [picture]. */
    fun pick(picture: File) {
        val asked = shadowOf(act).nextStartedActivityForResult ?: error("no picture was asked for")
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        worked()
    }

    /** Answers the camera app: writes [picture] where it was asked to, as the camera would. */
    fun camera(picture: File) {
        val asked = shadowOf(act).nextStartedActivityForResult ?: error("no camera was asked for")
        @Suppress("DEPRECATION")
        val out = asked.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        act.contentResolver.openOutputStream(out)!!.use { it.write(picture.readBytes()) }
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, null)
        worked()
    }

    /** Waits for the app's worker threads (a picture is read there), then settles. */
    private fun worked() {
        val pool = MainActivity::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(act)
            as java.util.concurrent.ThreadPoolExecutor
        val end = System.currentTimeMillis() + 10000
        // A task handed to a new worker is counted before it runs, unlike activeCount.
        while (System.currentTimeMillis() < end && pool.completedTaskCount < pool.taskCount) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        settle()
    }

    /** Saves a PNG of the screen under target/shots/. */
    fun shot(name: String): File {
        val v = act.window.decorView
        val b = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        val f = File("target/shots/$name.png").apply { parentFile.mkdirs() }
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }

    /** The last code the server "sent" by sms or mail ([by] "sms" or "mail": by that alone), as a person reads it off the phone. */
    fun code(by: String = ""): String = Regex("\\d{4,}").findAll(server.log.last { it.startsWith(by) && it.contains(" code ") }).last().value

    /**
     * Signs [mobile] up through the app's own screens (code, identity step, password [pass]) and
     * lands on the dashboard. The national code is made from the mobile, so each number gets its own.
     */
    fun signUp(mobile: String, pass: String = "Secret123") {
        type(mobile, 0)
        tap("ادامه")
        key(code())
        val d = mobile.takeLast(9)
        val sum = d.mapIndexed { i, c -> (c - '0') * (10 - i) }.sum() % 11
        type(d + (if (sum < 2) sum else 11 - sum), 0)
        tap("سال تولد"); tap("1370")
        tap("ماه"); tap("1 - فروردین")
        tap("روز"); tap("1")
        tap("تأیید")
        type(pass, 0)
        type(pass, 1)
        tap("ساخت حساب و ورود")
        check(shows("موجودی کیف پول")) { "sign-up did not reach the dashboard: ${texts()}" }
    }

    fun close() { controller.pause().stop().destroy(); server.stop() }

    private companion object {
        const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    }
}
