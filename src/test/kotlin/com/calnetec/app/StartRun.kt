package com.calnetec.app

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Color
import com.calnetec.app.core.Lens
import com.calnetec.app.core.Otp
import com.calnetec.app.ui.Shutter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.camera.StandInLens
import stubs.server.Server
import java.io.File

/**
 * The start command (see README): launches MainActivity in its host, Robolectric, against the stand-in
 * server, and follows the steps file named by -Dsteps, one step a line (see README for the steps and the
 * codes in braces). After each step it prints the screen's texts, a new toast and the requests of newly started
 * activities, saves target/shots/NN.png and prints what the server logged. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartRun {
    @Test
    fun run() {
        var steps = File(System.getProperty("steps") ?: error("name the steps file with -Dsteps=FILE")).readLines()
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        // `server` steps before the first other step set the stand-in before the launch.
        val server = Server.start(0)
        steps.takeWhile { it.startsWith("server ") }.forEach { server.set(it.substringAfter(' ').split(' ')) }
        steps = steps.dropWhile { it.startsWith("server ") }
        // The phone's camera is the stand-in lens: its shots are target/run/picture.jpg, its clips target/run/clip.mp4.
        val picture = File("target/run/picture.jpg").apply { parentFile.mkdirs() }
        picture.outputStream().use { Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val clip = File("target/run/clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        Lens.make = { StandInLens(it, picture, clip) }
        val d = Drive(server)
        var seen = 0
        var toasts = 0
        var key = ""
        fun show(n: Int, step: String) {
            println("== $n: $step")
            d.texts().forEach { println("  $it") }
            if (ShadowToast.shownToastCount() > toasts) println("  [toast] " + ShadowToast.getTextOfLatestToast())
            toasts = ShadowToast.shownToastCount()
            // What the app handed to the phone (dial, mail, browser, store, camera…): each new request, oldest first.
            generateSequence { shadowOf(d.act).nextStartedActivity }.toList().asReversed()
                .forEach { println("  [started] ${it.action} ${it.dataString.orEmpty()}".trimEnd()) }
            d.server.log.drop(seen).forEach { println("  [server] $it") }
            seen = d.server.log.size
            // The authenticator key the screen showed, for {totp}.
            d.texts().map { Otp.bare(it) }.lastOrNull { Regex("^[A-Z2-7]{16,}$").matches(it) }?.let { key = it }
            println("  [png] " + d.shot("%02d".format(n)).path)
        }
        show(0, "start")
        steps.forEachIndexed { i, line ->
            val word = line.substringBefore(' ')
            // The codes a person reads off the phone: the last one the server "sent" ({sms}, {mail}: by that
            // alone), the authenticator's for the key last shown, and the first line of what the app copied.
            val rest = Regex("\\{(code|sms|mail|totp|clip)\\}").replace(line.substringAfter(' ', "")) {
                when (it.groupValues[1]) {
                    "code" -> d.code()
                    "totp" -> d.server.totp(key)
                    "clip" -> d.act.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString().lines().first()
                    else -> d.code(it.groupValues[1])
                }
            }
            when (word) {
                "tap" -> d.tap(rest)
                "type" -> rest.split(' ', limit = 2).let {
                    if (it.size == 2 && it[0].toIntOrNull() != null) d.type(it[1], it[0].toInt()) else d.type(rest)
                }
                "key" -> d.key(rest)
                "back" -> d.back()
                "wait" -> d.wait(rest.toDouble(), real = true)
                "pick" -> d.pick(File(rest))
                "camera" -> d.camera(File(rest))
                "shutter" -> { d.views().filterIsInstance<Shutter>().last().performClick(); d.settle() }
                "shot" -> d.shot(rest)
                "server" -> d.server.set(rest.split(' '))
                else -> error("unknown step: $line")
            }
            show(i + 1, line)
        }
        d.close()
    }
}
