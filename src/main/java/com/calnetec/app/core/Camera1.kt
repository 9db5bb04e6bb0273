/*
 * Wraps the legacy android.hardware.Camera API behind Lens, showing the preview in a SurfaceView
 * it owns. Every camera and MediaRecorder call runs on the "lens" handler thread, and results
 * return to the main thread through answer, which drops them once closed. open is held until the
 * surface exists, and losing the surface releases the camera. A front camera is set up for
 * MediaRecorder video; a back camera is set up for JPEG stills and may offer a torch. close must
 * be the last call: it releases everything on the worker and then ends that thread.
 */
package com.calnetec.app.core

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import java.io.File

@Suppress("DEPRECATION")
class Camera1(private val ctx: Context) : Lens, SurfaceHolder.Callback {

    private val surface = SurfaceView(ctx)
    private val main = Handler(Looper.getMainLooper())
    /**
     * The thread is started here and only stopped by close, so each instance needs a close.
     */
    private val thread = HandlerThread("lens").apply { start() }
    private val work = Handler(thread.looper)

    private var cam: Camera? = null
    private var front = false
    private var sensor = 0

    /**
     * Preview aspect ratio as shown on screen, width over height after rotation; stays 0 until an
     * open succeeds.
     */
    @Volatile override var shape = 0f
        private set
    /**
     * True only while a back camera is open whose flash modes include torch.
     */
    @Volatile override var torch = false
        private set
    @Volatile private var closed = false

    private var ready = false
    /**
     * Holds one deferred open; a second open before the surface exists replaces the first.
     */
    private var waiting: (() -> Unit)? = null

    private var clip: Pair<Int, Int>? = null
    private var rec: MediaRecorder? = null
    private var recFile: File? = null
    private var shooting = false
    /**
     * The torch state last requested through flipTorch, kept apart from torch, which tells whether
     * a torch exists.
     */
    private var lit = false
    /**
     * The full callback of the running recording, kept so stopRecord can raise it.
     */
    private var ended: (() -> Unit)? = null

    init { surface.holder.addCallback(this) }

    override val view: View get() = surface

    /**
     * A callback that arrives after close is never delivered, so callers get no reply once closed.
     */
    private fun answer(block: () -> Unit) { main.post { if (!closed) block() } }

    /**
     * The rotation constant 0..3 times 90 gives degrees, e.g. ROTATION_90 (1) gives 90; any
     * failure counts as 0.
     */
    private fun screen(): Int = try {
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.rotation * 90
    } catch (_: Exception) { 0 }

    /**
     * Runs the deferred open once and clears it.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        ready = true
        waiting?.invoke()
        waiting = null
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Preview cannot go on without a surface, so any clip is discarded and the camera freed;
     * ready=false makes the next open wait for a new surface.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        ready = false
        work.post { dropClip(); release() }
    }

    override fun open(front: Boolean, done: (Lens.Problem?) -> Unit) {
        // After close, done is never called.
        if (closed) return
        val go: () -> Unit = {
            work.post {
                val problem = openNow(front)
                answer { done(problem) }
            }
        }
        if (ready) go() else waiting = go
    }

    private fun sizes(list: List<Camera.Size>?): List<Pair<Int, Int>> =
        (list ?: emptyList()).map { it.width to it.height }

    private fun openNow(wantFront: Boolean): Lens.Problem? {
        // Freeing first keeps at most one Camera held. The loop takes the first camera whose
        // facing matches, e.g. back at 0 and front at 1 with wantFront gives pick=1; a missing
        // front camera gives NONE.
        dropClip()
        release()
        try {
            val count = Camera.getNumberOfCameras()
            val info = Camera.CameraInfo()
            var pick = -1
            for (i in 0 until count) {
                Camera.getCameraInfo(i, info)
                if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == wantFront) {
                    pick = i; break
                }
            }
            // Without a back camera, fall back to the first one
            if (pick < 0 && !wantFront && count > 0) pick = 0
            if (pick < 0) return Lens.Problem.NONE

            // info is read again because after the fallback it still holds the last camera
            // checked, not pick.
            Camera.getCameraInfo(pick, info)
            // Camera.open throws RuntimeException when the camera is busy or unavailable, which is
            // reported as BUSY.
            val opened = try {
                Camera.open(pick)
            } catch (_: RuntimeException) {
                null
            } ?: return Lens.Problem.BUSY

            cam = opened
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
            sensor = info.orientation

            val params = opened.parameters
            val previews = sizes(params.supportedPreviewSizes)
            var view = LensMath.preview(previews)

            // The preview takes the recording size when the camera supports it, so the preview
            // matches the clip; otherwise it takes the driver's preferred preview size for video.
            if (front) {
                val videos = sizes(params.supportedVideoSizes).ifEmpty { previews }
                val v = LensMath.video(videos)
                clip = v
                if (v != null && previews.contains(v)) {
                    view = v
                } else {
                    params.preferredPreviewSizeForVideo?.let { view = it.width to it.height }
                }
                params.setRecordingHint(true)
            } else {
                // The still size is chosen relative to the preview size, and the JPEG rotation is
                // set from the sensor and screen angles.
                LensMath.picture(sizes(params.supportedPictureSizes), view)?.let {
                    params.setPictureSize(it.first, it.second)
                }
                params.jpegQuality = 92
                params.setRotation(LensMath.fileTurn(false, sensor, screen()))
            }

            view?.let { params.setPreviewSize(it.first, it.second) }

            // AUTO is the fallback when the continuous mode is missing, and shoot runs autoFocus
            // only in AUTO; with neither mode the driver default stays.
            val focus = params.supportedFocusModes ?: emptyList()
            val want = if (front) Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            else Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            when {
                focus.contains(want) -> params.focusMode = want
                focus.contains(Camera.Parameters.FOCUS_MODE_AUTO) ->
                    params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
            // A rejected parameter set is ignored; the later reads of parameters show what the
            // driver actually kept.
            try { opened.parameters = params } catch (_: RuntimeException) {}

            torch = !front &&
                (opened.parameters.supportedFlashModes ?: emptyList())
                    .contains(Camera.Parameters.FLASH_MODE_TORCH)

            val turn = LensMath.displayTurn(front, sensor, screen())
            opened.setDisplayOrientation(turn)
            opened.setPreviewDisplay(surface.holder)
            opened.startPreview()

            // The size is read back because the driver may not use the requested one. With
            // 1280x720 and turn 90, shape = 720/1280 = 0.5625; with turn 0 it is 1280/720 ≈ 1.78.
            val actual = opened.parameters.previewSize
            shape = (if (turn % 180 != 0) actual.height.toFloat() / actual.width
            else actual.width.toFloat() / actual.height)
            return null
        } catch (_: Exception) {
            // Any failure frees the camera and gives FAILED.
            release()
            return Lens.Problem.FAILED
        }
    }

    private fun release() {
        val held = cam ?: return
        // Clearing cam first makes later calls return at once.
        cam = null
        torch = false
        shooting = false
        try { held.stopPreview() } catch (_: Exception) {}
        try { held.release() } catch (_: Exception) {}
    }

    override fun light(on: Boolean) {
        // Does nothing without an open camera; errors are swallowed.
        work.post {
            try {
                val held = cam ?: return@post
                val params = held.parameters
                params.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH
                else Camera.Parameters.FLASH_MODE_OFF
                held.parameters = params
            } catch (_: Exception) {}
        }
    }

    override fun flipTorch() { lit = !lit; light(lit) }

    override fun shoot(done: (ByteArray?) -> Unit) {
        work.post {
            val held = cam
            // Refused while recording or while a shot is pending; take clears shooting.
            if (held == null || rec != null || shooting) {
                answer { done(null) }; return@post
            }
            shooting = true
            // A failed read gives "", which skips autofocus.
            val focus = try { held.parameters.focusMode } catch (_: Exception) { "" }
            if (focus == Camera.Parameters.FOCUS_MODE_AUTO) {
                try {
                    // The focus result is ignored; the picture is taken either way.
                    held.autoFocus { _, _ -> take(held, done) }
                } catch (_: Exception) {
                    take(held, done)
                }
            } else {
                take(held, done)
            }
        }
    }

    private fun take(held: Camera, done: (ByteArray?) -> Unit) {
        try {
            // The Camera API stops the preview after takePicture, so it is restarted here; empty
            // or null data gives null.
            held.takePicture(null, null) { data, _ ->
                shooting = false
                try { held.startPreview() } catch (_: Exception) {}
                val shot = if (data != null && data.isNotEmpty()) Photo.ready(data) else null
                answer { done(shot) }
            }
        } catch (_: Exception) {
            shooting = false
            answer { done(null) }
        }
    }

    override fun record(file: File, seconds: Int,
                        started: (Boolean) -> Unit, full: () -> Unit) {
        work.post {
            val held = cam
            if (held == null || rec != null) {
                answer { started(false) }; return@post
            }
            // CAMCORDER audio is tried first and MIC second; started is true only if one of them
            // prepared and started.
            var ok = begin(held, file, seconds, MediaRecorder.AudioSource.CAMCORDER, full)
            if (!ok) ok = begin(held, file, seconds, MediaRecorder.AudioSource.MIC, full)
            answer { started(ok) }
        }
    }

    private fun begin(held: Camera, file: File, seconds: Int,
                      audio: Int, full: () -> Unit): Boolean {
        // MediaRecorder needs this order: camera unlocked, sources set, then the format, then size
        // and encoders, then prepare and start. seconds=30 gives a 30000 ms limit; the size cap is
        // 14 MiB = 14,680,064 bytes.
        var mr: MediaRecorder? = null
        return try {
            file.delete()
            held.unlock()
            mr = MediaRecorder()
            mr.setCamera(held)
            mr.setAudioSource(audio)
            mr.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            clip?.let { mr.setVideoSize(it.first, it.second) }
            mr.setVideoEncodingBitRate(800_000)
            mr.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mr.setAudioEncodingBitRate(64_000)
            mr.setAudioSamplingRate(44_100)
            mr.setAudioChannels(1)
            mr.setMaxDuration(seconds * 1000)
            mr.setMaxFileSize(14L * 1024L * 1024L)
            mr.setOrientationHint(LensMath.fileTurn(front, sensor, screen()))
            mr.setOutputFile(file.absolutePath)
            mr.setPreviewDisplay(surface.holder.surface)
            // Reaching a limit or an error only raises full; the recorder keeps its state until
            // stop ends it.
            mr.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
                    what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
                ) answer { full() }
            }
            mr.setOnErrorListener { _, _, _ -> answer { full() } }
            mr.prepare()
            mr.start()
            rec = mr
            recFile = file
            ended = full
            true
        } catch (_: Exception) {
            // On failure the recorder is freed, the camera locked again and the partial file
            // deleted.
            try { mr?.reset(); mr?.release() } catch (_: Exception) {}
            try { held.lock() } catch (_: Exception) {}
            file.delete()
            false
        }
    }

    override fun stop(done: (Boolean) -> Unit) {
        work.post {
            val kept = end()
            // done(true) only when a clip was kept.
            answer { done(kept) }
        }
    }

    override fun stopRecord() {
        // Raises the same full callback as a limit would, so the caller takes one path; it does
        // not stop the recorder itself.
        work.post { val f = ended; if (rec != null && f != null) answer { f() } }
    }

    private fun end(): Boolean {
        val held = rec ?: return false
        val file = recFile
        rec = null
        recFile = null
        // stop throws RuntimeException when no valid data was recorded, which marks the clip
        // unclean.
        val clean = try { held.stop(); true } catch (_: RuntimeException) { false }
        try { held.reset(); held.release() } catch (_: Exception) {}
        try { cam?.lock() } catch (_: Exception) {}
        // A clip is kept only if it stopped cleanly and holds at least 1024 bytes.
        val keep = clean && file != null && file.length() >= 1024
        if (!keep) file?.delete()
        return keep
    }

    /**
     * Deletes the file even when end kept it, so it discards the clip.
     */
    private fun dropClip() {
        val file = recFile
        if (rec != null) end()
        file?.delete()
    }

    /**
     * Runs on the caller's thread and decodes the frame at time 0; any failure gives null.
     */
    override fun poster(file: File): Bitmap? = try {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(file.absolutePath)
            media.getFrameAtTime(0)
        } finally {
            try { media.release() } catch (_: Exception) {}
        }
    } catch (_: Exception) {
        null
    }

    override fun close() {
        // Repeat calls do nothing, and a pending open is dropped.
        if (closed) return
        closed = true
        waiting = null
        work.post {
            dropClip()
            release()
            // quitSafely lets tasks already due run before the thread ends.
            thread.quitSafely()
        }
    }
}
