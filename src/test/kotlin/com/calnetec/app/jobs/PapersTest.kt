package com.calnetec.app.jobs

import android.Manifest
import android.graphics.Bitmap
import com.calnetec.app.Drive
import com.calnetec.app.core.Lens
import com.calnetec.app.ui.Shutter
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

/** Job 15: the identity papers, taken with the in-app camera, the phone's camera app and the gallery, then sent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class PapersTest {
    private val d = Drive().apply { server.delay = 200 }
    private val make = Lens.make

    @After fun close() { Lens.make = make; d.close() }


    /** A small JPEG file, as a phone would hold it. */
    private fun jpeg(): File = File.createTempFile("paper", ".jpg").apply {
        outputStream().use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun takesPicksAndSendsThePapers() {
        val picture = jpeg()
        Lens.make = { StandInLens(it, picture, picture) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        d.signUp("09121110015")
        val u = d.server.st.users.single()
        d.tap("احراز هویت")
        d.tap("کارت ملی")
        d.tap("کارت ملی هوشمند دارم")
        d.see("عکس روی کارت ملی")

        // A pick the gallery cannot hand over (the file is gone): the screen says so and stays on the same side.
        d.tap("انتخاب از گالری")
        d.pick(File(picture.parentFile, "gone-" + picture.name))
        d.see("این فایل به‌عنوان عکس خوانده نشد")
        d.see("عکس روی کارت ملی")

        // Front: the in-app camera (the stand-in lens) takes it.
        d.views().filterIsInstance<Shutter>().single().performClick()
        d.settle()
        d.tap("بله، عکس درست است")
        d.see("عکس پشت کارت ملی")

        // Back: from the gallery, judged wrong, then again with the phone's camera app.
        d.tap("انتخاب از گالری")
        d.pick(picture)
        d.tap("این عکس درست نیست — دوباره بگیرم")
        d.tap("دوربین گوشی")
        d.camera(picture)
        d.tap("بله، عکس درست است")
        assertTrue(u.files.isEmpty())

        d.tap("ثبت و رفتن به ضبط ویدئو")
        d.see("گرفتن ویدئو")
        assertEquals("card", u.fullKind)
        assertEquals(listOf("front", "back"), u.files.keys.toList())
        for (id in u.files.values) assertEquals(0xD8, d.server.st.blobs[id]!![1].toInt() and 0xFF)
        assertEquals("draft", u.full)
    }
}
