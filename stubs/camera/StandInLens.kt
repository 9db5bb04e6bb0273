// A stand-in for the phone's camera, for runs and tests (a device cannot run here): a core.Lens
// whose preview is a plain View, whose shoot gives the JPEG bytes of a given picture file, and
// whose record writes a given small clip file. Install it with
// `Lens.make = { StandInLens(it, picture, clip) }`; the app's default stays core.Camera1.
package stubs.camera

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import com.calnetec.app.core.Lens
import java.io.File

class StandInLens(ctx: Context, private val picture: File, private val clip: File) : Lens {

    private val main = Handler(Looper.getMainLooper())
    private var closed = false
    private var lit = false
    private var recording: File? = null
    private var full: (() -> Unit)? = null

    override val view: View = View(ctx)
    override val torch = false
    override val shape = 0.75f

    // Like Camera1, answers come later on the main thread and never after close.
    private fun answer(block: () -> Unit) { main.post { if (!closed) block() } }

    override fun open(front: Boolean, done: (Lens.Problem?) -> Unit) = answer { done(null) }
    override fun close() { closed = true }
    override fun light(on: Boolean) { lit = on }
    override fun flipTorch() { lit = !lit }

    override fun shoot(done: (ByteArray?) -> Unit) = answer { done(picture.readBytes()) }

    override fun record(file: File, seconds: Int, started: (Boolean) -> Unit, full: () -> Unit) {
        clip.copyTo(file, overwrite = true)
        recording = file
        this.full = full
        answer { started(true) }
    }

    override fun stopRecord() { val f = full; if (recording != null && f != null) answer { f() } }

    override fun stop(done: (Boolean) -> Unit) {
        val kept = recording?.let { it.length() > 0 } ?: false
        recording = null
        full = null
        answer { done(kept) }
    }

    override fun poster(file: File): Bitmap? = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
}
