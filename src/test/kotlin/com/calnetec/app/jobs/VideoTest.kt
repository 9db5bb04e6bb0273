package com.calnetec.app.jobs

import android.Manifest
import com.calnetec.app.Drive
import com.calnetec.app.core.Lens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.camera.StandInLens
import java.io.File

/** Job 16: the identity video, recorded with the stand-in front camera and sent with its sentence. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class VideoTest {
    private val d = Drive().apply { server.delay = 200 }
    private val make = Lens.make

    @After fun close() { Lens.make = make; d.close() }


    @Test
    fun recordsAndSendsTheVideo() {
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        Lens.make = { StandInLens(it, clip, clip) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        d.signUp("09121110016")
        val u = d.server.st.users.single()
        // The papers are with the server already (job 15).
        synchronized(d.server.st) { u.fullKind = "card"; u.files["front"] = 1; u.files["back"] = 2; u.full = "draft" }
        d.tap("احراز هویت")
        d.tap("ویدئوی کوتاه")
        d.tap("گرفتن ویدئو")
        d.see(u.sentence)

        // Start, the three-second count, then recording.
        d.tap("شروع ضبط")
        d.wait(3.5)
        d.see("در حال ضبط")

        // Stopped too soon: the screen says so, the take goes on and nothing is sent.
        d.tap("پایان ضبط")
        d.see("دست‌کم 3 ثانیه ضبط کنید")
        d.see("در حال ضبط")
        d.wait(3.5)
        d.tap("پایان ضبط")
        d.see("ویدئو را ببینید")
        assertEquals("draft", u.full)

        d.tap("ارسال ویدئو برای احراز هویت")
        d.see("مدارک شما رسید")
        assertTrue(d.server.log.toString(), d.server.log.any { it == "kyc 09121110016: papers and video in review" })
        assertTrue(d.server.st.blobs.values.any { it.contentEquals(clip.readBytes()) })
    }
}
