package com.calnetec.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calnetec.app.ui.Keypad
import org.robolectric.Robolectric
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
    val act: MainActivity

    init {
        System.setProperty("calnetec.base", "http://127.0.0.1:${server.port}")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        act = controller.get()
        settle()
    }

    /** Runs the main looper until the screen stops changing and no page fetch is in flight. */
    fun settle(most: Long = 15000) {
        val end = System.currentTimeMillis() + most
        var last = ""
        var still = 0
        while (System.currentTimeMillis() < end && still < 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(8)
            val now = texts().joinToString("|")
            if (now == last && !act.busy) still++ else { still = 0; last = now }
        }
    }

    /** The visible views of the screen, in drawing order. */
    fun views(root: View = act.window.decorView): List<View> =
        if (!root.isShown) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts the screen shows, in order. */
    fun texts(): List<String> = views().mapNotNull { (it as? TextView)?.text?.toString()?.trim()?.ifEmpty { null } }

    fun shows(s: String): Boolean = texts().any { it.contains(s) }

    /** Taps the last view that shows [label] exactly (else one that contains it), through its clickable ancestor. */
    fun tap(label: String) {
        val all = views().filterIsInstance<TextView>()
        val v = all.lastOrNull { it.text.toString().trim() == label } ?: all.lastOrNull { it.text.contains(label) }
            ?: views().lastOrNull { it.contentDescription?.toString() == label }
            ?: error("no \"$label\" on screen: ${texts()}")
        var c: View? = v
        while (c != null && !c.isClickable) c = c.parent as? View
        (c ?: v).performClick()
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

    /** Presses [digits] on the app's own keypad. */
    fun key(digits: String) {
        val pad = views().filterIsInstance<Keypad>().last()
        digits.forEach { pad.press(it.toString()) }
        settle()
    }

    fun back() { act.onBackPressed(); settle() }

    /** Lets [seconds] pass for the app's timers and polls. */
    fun wait(seconds: Double) {
        repeat((seconds * 10).toInt()) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        settle()
    }

    /** Answers the gallery's pick with [picture]. */
    fun pick(picture: File) {
        val asked = shadowOf(act).nextStartedActivityForResult ?: error("no picture was asked for")
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        settle()
    }

    /** Answers the camera app: writes [picture] where it was asked to, as the camera would. */
    fun camera(picture: File) {
        val asked = shadowOf(act).nextStartedActivityForResult ?: error("no camera was asked for")
        @Suppress("DEPRECATION")
        val out = asked.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        act.contentResolver.openOutputStream(out)!!.use { it.write(picture.readBytes()) }
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, null)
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

    fun close() { controller.pause().stop().destroy(); server.stop() }
}
