/*
 * Runs under Robolectric with legacy graphics, building real JPEGs with ImageIO, with an EXIF
 * orientation tag where needed, passing them to Photo.ready and measuring the result with ImageIO.
 * The Shot tests create capture URIs and check that Shot.file maps only well-formed URIs of the
 * app's own authority to files under cacheDir/shots. They then drive a full write, check, read and
 * delete cycle through the content resolver, as a camera app would.
 */
package com.calnetec.app.core

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Photo (scaling and turning a camera picture) and Shot with its provider. LEGACY graphics keep
 * the sizes and encode real JPEGs; the native runtime has no Linux Arm build.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class PictureTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Orientation 0 writes no EXIF tag; otherwise the JPEG passes through a temp file, since
     * ExifInterface edits files by path, and the file is deleted after reading.
     */
    private fun jpeg(w: Int, h: Int, orientation: Int = 0): ByteArray {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        img.graphics.apply { color = java.awt.Color.RED; fillRect(0, 0, w / 2, h) }
        val raw = ByteArrayOutputStream().also { ImageIO.write(img, "jpg", it) }.toByteArray()
        if (orientation == 0) return raw
        val f = File.createTempFile("exif", ".jpg").apply { writeBytes(raw) }
        ExifInterface(f.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        return f.readBytes().also { f.delete() }
    }

    private fun size(jpeg: ByteArray): Pair<Int, Int> = ImageIO.read(jpeg.inputStream()).let { it.width to it.height }

    @Test fun photoScalesAndTurnsUpright() {
        // Scaled so the long side is 1600 while the 4:3 shape is kept.
        assertEquals(1600 to 1200, size(Photo.ready(jpeg(4000, 3000))!!))
        // EXIF "rotate 90" comes out upright
        val turned = Photo.ready(jpeg(4000, 3000, ExifInterface.ORIENTATION_ROTATE_90))!!
        // The rotate-90 tag is applied to the pixels, so width and height swap.
        assertEquals(1200 to 1600, size(turned))
        // a picture within the limit keeps its size
        assertEquals(800 to 600, size(Photo.ready(jpeg(800, 600))!!))
    }

    @Test fun shotAddressesAreOnlyOurs() {
        val a = Shot.fresh(ctx)
        val b = Shot.fresh(ctx)
        // Each fresh call gives a distinct URI.
        assertNotEquals(a, b)
        assertEquals("com.calnetec.app.shots", a.authority)
        assertEquals(File(File(ctx.cacheDir, "shots"), a.lastPathSegment!!), Shot.file(ctx, a))
        // A foreign authority, an extra path segment, a non-numeric name and an encoded parent
        // step must each map to null.
        for (bad in listOf("content://other.shots/shot-1.jpg", "content://com.calnetec.app.shots/x/shot-1.jpg",
            "content://com.calnetec.app.shots/shot-A.jpg", "content://com.calnetec.app.shots/..%2Fshot-1.jpg")) {
            // The bad URI doubles as the assertion message.
            assertNull(bad, Shot.file(ctx, Uri.parse(bad)))
        }
        val i = Shot.intent(a)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.action)
        // The URI goes both in EXTRA_OUTPUT and in clipData, with read and write grant flags, so
        // the camera app may write to it.
        assertEquals(a, i.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        assertEquals(a, i.clipData!!.getItemAt(0).uri)
        val grant = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        assertEquals(grant, i.flags and grant)
    }

    @Test fun shotRoundTripThroughTheProvider() {
        val uri = Shot.fresh(ctx)
        // A fresh URI has no file until something is written to it.
        assertFalse(Shot.taken(ctx, uri))
        assertNull(Photo.ready(ctx.contentResolver, uri)) // nothing written yet
        // the camera app writes through the provider, Photo reads it back
        ctx.contentResolver.openOutputStream(uri)!!.use { it.write(jpeg(4000, 3000)) }
        assertTrue(Shot.taken(ctx, uri))
        assertEquals(1600 to 1200, size(Photo.ready(ctx.contentResolver, uri)!!))
        Shot.drop(ctx, uri)
        assertFalse(Shot.taken(ctx, uri))
        val other = Shot.fresh(ctx)
        // A single byte is enough for taken to become true; clear must still remove it.
        ctx.contentResolver.openOutputStream(other)!!.use { it.write(1) }
        Shot.clear(ctx)
        assertFalse(Shot.taken(ctx, other))
        try {
            // A name outside the shot pattern must throw FileNotFoundException instead of being
            // served.
            ctx.contentResolver.openInputStream(Uri.parse("content://com.calnetec.app.shots/notes.txt"))
            throw AssertionError("a name Shot does not make was served")
        } catch (_: FileNotFoundException) {}
    }
}
