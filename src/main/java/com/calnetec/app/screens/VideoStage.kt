/*
 * Builds the short-video step of the flow from a shared state string ("idle", "live", "count",
 * "rec", "review", "send" and any other value). Every invoke rebuilds the view tree for the
 * current state and publishes the new widgets into the shared Ref holders, so that the paint and
 * draw callbacks held elsewhere can update them. The Ref holders and the clip file are shared with
 * Full, ShutterDock and VideoRedoClick, which change the state and then call draw to rebuild.
 * Lifecycle hooks on act.bar stop the camera and delete the partial clip when recording is cut
 * short. paint runs last, once every Ref points at the new views.
 */
package com.calnetec.app.screens

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.ui.FaceOval
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Shutter
import com.calnetec.app.ui.btn
import com.calnetec.app.ui.column
import com.calnetec.app.ui.link
import com.calnetec.app.ui.note
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref
import java.io.File

/** Builds the short-video stage: the live preview while recording, the still or in-place playback
 *  in review, and the dock that belongs to each state. */
internal class VideoStage(
    private val act: MainActivity,
    private val card: Ref.ObjectRef<LinearLayout?>,
    private val line: Ref.ObjectRef<TextView?>,
    private val clock: Ref.ObjectRef<TextView?>,
    private val count: Ref.ObjectRef<TextView?>,
    private val cap: Ref.ObjectRef<TextView?>,
    private val oval: Ref.ObjectRef<FaceOval?>,
    private val shutter: Ref.ObjectRef<Shutter?>,
    private val state: Ref.ObjectRef<String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val problem: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val clip: File,
    private val began: Ref.LongRef,
    private val counted: Ref.LongRef,
    private val word: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val poster: Ref.ObjectRef<Bitmap?>,
    private val forGood: Ref.BooleanRef,
    private val screen: Screen,
    private val token: Ref.ObjectRef<String>,
    private val max: Ref.IntRef,
    private val ttl: Ref.IntRef,
    private val given: Ref.LongRef,
    private val asking: Ref.BooleanRef,
    private val need: Ref.ObjectRef<String>,
    private val sentence: Ref.ObjectRef<String>,
    private val min: Ref.IntRef,
    private val ending: Ref.BooleanRef,
    private val bad: Ref.BooleanRef,
    private val progress: Ref.IntRef,
    private val next: String,
) : (Screen) -> Unit {

    /**
     * Rebuilds the stage for whatever state.element holds now; the Screen passed in hosts the
     * layout, while the constructor's screen is used for upload, noVideo and the Full calls.
     */
    override fun invoke(stage: Screen) {
        val s = stage
        val c = s.root
        val ctx = c.context
        val k = Kit.look
        s.title("ویدئوی کوتاه")
        s.steps(3, 4)
        s.sky(-0.6f)
        s.setFoot(8)
        // If the app goes away mid-capture, recording stops, the partial clip is deleted and the
        // stage lands on idle rather than the live preview.
        act.bar.gone = {
            if (state.element == "live" || state.element == "count" || state.element == "rec") {
                state.element = "idle"; lens.element?.stopRecord(); clip.delete()
            }
        }
        // On pause, only the countdown and recording states are undone; "live" is left as it was.
        // The start times are zeroed so the next countdown starts fresh, and draw rebuilds the
        // stage on the live preview.
        act.bar.paused = {
            if (state.element == "rec" || state.element == "count") {
                lens.element?.stopRecord(); clip.delete()
                began.element = 0L; counted.element = 0L
                state.element = "live"
                draw.element()
            }
        }
        // Clears every published widget before the rebuild, so callbacks never touch views from
        // the previous tree. Widgets this state doesn't build stay null; in review, for example,
        // clock and count remain null.
        card.element = null; line.element = null; clock.element = null; count.element = null
        cap.element = null; oval.element = null; shutter.element = null

        val recording = state.element == "live" || state.element == "count" || state.element == "rec"

        Full.said(c, s, true)

        val head = c.column { setPadding(Kit.dp(ctx, 4), 0, Kit.dp(ctx, 4), 0) }
        (head.layoutParams as LinearLayout.LayoutParams).bottomMargin = Kit.dp(ctx, 10)
        card.element = head
        // Compact sizing applies when the screen height is under 780 dp or the font scale is above
        // 1.01. A 2340 px height at density 3.0 is exactly 780 dp, so it is not compact and gets
        // the 234 dp frame; at font scale 1.1 it gets 198 dp.
        val portrait = c.resources.displayMetrics.let { it.heightPixels / it.density < 780 } ||
            c.resources.configuration.fontScale > 1.01f
        val frameWidth = Kit.dp(ctx, if (portrait) 198 else 234)
        val frame = FrameLayout(ctx)
        // The frame is 3:4 (width to height), computed in pixels with integer division: 198 dp
        // gives 264 dp of height, and 234 dp gives 312 dp.
        c.addView(frame, LinearLayout.LayoutParams(frameWidth, frameWidth * 4 / 3)
            .apply { gravity = Gravity.CENTER_HORIZONTAL })
        val guide = FaceOval(ctx, k.ground, k.track, k.acc)
        when {
            // The camera view is detached from its old FrameLayout first, because a View with a
            // parent can't be added again. If lens is null, the frame holds only the guide.
            recording -> lens.element?.let { camera ->
                val view = camera.view
                (view.parent as? FrameLayout)?.removeView(view)
                // Held while recording: whatever is being filmed outlives any screen timeout.
                view.keepScreenOn = true
                frame.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
            state.element == "idle" -> frame.addView(ImageView(ctx).apply {
                setImageDrawable(Kit.icon(ctx, "user", k.mut))
                scaleType = ImageView.ScaleType.CENTER
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            else -> {
                frame.addView(ImageView(ctx).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageBitmap(poster.element)
                    contentDescription = "ویدئوی ضبط\u200cشده"
                }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                if (state.element == "review") {
                    // A one-slot array shares the current player between the click listener and
                    // its callbacks. A non-null slot means playback is running, so further taps
                    // are ignored.
                    val videoView = arrayOfNulls<VideoView>(1)
                    val playGlyph = ImageView(ctx).apply {
                        setImageDrawable(Kit.icon(ctx, "video", Color.WHITE))
                        background = Kit.box(0x99000000.toInt(), Kit.dp(ctx, 28))
                        val pad = Kit.dp(ctx, 14)
                        setPadding(pad, pad, pad, pad)
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    }
                    frame.addView(playGlyph, FrameLayout.LayoutParams(Kit.dp(ctx, 56), Kit.dp(ctx, 56), Gravity.CENTER))
                    frame.isClickable = true
                    frame.contentDescription = "پخش ویدئو"
                    // Plays the clip in place over the still; the play glyph returns when it ends or fails.
                    frame.setOnClickListener {
                        if (videoView[0] != null) return@setOnClickListener
                        try {
                            val player = VideoView(ctx)
                            videoView[0] = player
                            // Index 1 puts the player above the poster at index 0 but below the
                            // play glyph and the guide oval, so the oval stays over the playback.
                            frame.addView(player, 1, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
                            playGlyph.visibility = View.GONE
                            player.setVideoPath(clip.absolutePath)
                            player.setOnCompletionListener {
                                frame.removeView(player); videoView[0] = null
                                playGlyph.visibility = View.VISIBLE
                            }
                            // Returning true tells VideoView the error is handled, so its own
                            // error dialog is not shown; the toast message replaces it.
                            player.setOnErrorListener { _, _, _ ->
                                frame.removeView(player); videoView[0] = null
                                playGlyph.visibility = View.VISIBLE
                                act.say("پخش ویدئو در این گوشی ممکن نشد؛ می\u200cتوانید آن را بفرستید یا دوباره ضبط کنید.")
                                true
                            }
                            player.start()
                        } catch (e: Exception) {
                            // Clearing the slot lets a later tap try playback again.
                            videoView[0] = null
                            playGlyph.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // The guide is added after the preview or poster so it draws over them; the countdown
        // digits are added after it and sit on top.
        frame.addView(guide, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        oval.element = guide
        // Countdown digits over the live preview.
        if (recording) count.element = TextView(ctx).apply {
            setTextColor(Color.WHITE); textSize = 64f; typeface = Kit.bold
            gravity = Gravity.CENTER; text = "3"
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            frame.addView(this, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        line.element = c.text("", 13f, k.ink2, center = true) {
            setPadding(Kit.dp(ctx, 4), Kit.dp(ctx, 6), Kit.dp(ctx, 4), 0); minHeight = Kit.dp(ctx, 21)
        }
        // The clock exists only while recording and in "send", and it starts at 0:00.
        if (recording || state.element == "send") clock.element = c.text("0:00", 15f, k.ink, true, center = true) {
            setPadding(0, 0, 0, Kit.dp(context, 12))
        }
        if (state.element == "idle" || recording) c.text("نور کافی روی صورت · بدون عینک آفتابی و ماسک · جای ساکت", 11.5f, k.mut, center = true) { setPadding(0, 0, 0, Kit.dp(ctx, 10)) }

        // The privacy note and the link back to the document photo appear only on a first attempt,
        // when no problem message is set.
        if (state.element == "idle" && problem.element.isEmpty()) {
            c.note("ویدئو رمزنگاری\u200cشده نگهداری می\u200cشود و فقط برای احراز هویت به کار می\u200cرود و به سرویس احراز هویت فرستاده می\u200cشود.", "lock")
            c.link("عوض کردن عکس مدرک", k.ink2, center = true) { act.onBackPressed() }
        }

        when {
            state.element == "idle" -> s.dock {
                btn(
                    if (problem.element.isEmpty()) "گرفتن ویدئو" else "دوباره ضبط کنید",
                    "solid",
                    small = false,
                    icon = "video",
                ) {
                    // Hands all the shared Refs to Full.videoTurnOn, which is expected to open the
                    // camera and move the state on.
                    Full.videoTurnOn(screen, act, problem, lens, state, draw, paint, token, max, ttl, given, asking, need, word, sentence, min, forGood)
                }
                // Skipping the face video is offered only when there is no problem message; after
                // a failure, only a retake remains.
                if (problem.element.isEmpty())
                    btn("ادامه بدون صورت", "ghost", small = true) { screen.upload(false) }.also { b -> b.setTextColor(Kit.look.mut) }
                Unit
            }

            // A non-recording state other than review (such as "send") builds no dock at all.
            !recording -> if (state.element == "review") s.dock(true) {
                btn("ارسال ویدئو برای احراز هویت", small = true, icon = "shield") {
                    Full.videoSend(state, progress, word, draw, token, act, clip, screen, clock, oval, next, poster, bad, sentence, need)
                }
                btn("ضبط مجدد", "ghost", small = true, onClick = VideoRedoClick(clip, poster, word, token, max, ttl, given, sentence, need, screen, act, problem, lens, state, draw, paint, asking, min, forGood))
                if (problem.element.isEmpty())
                    link("بدون ویدئو ادامه می\u200cدهم", Kit.look.ink2, icon = "arrow-left") {
                        // Deletes the recorded clip before moving on without video, so it is not
                        // left on disk.
                        clip.delete(); screen.noVideo()
                    }
                Unit
            }

            else -> s.dock {
                // Builds the ShutterDock and applies it straight away to this dock's receiver.
                ShutterDock(k, shutter, cap, paint, state, counted, word, count, began, min, act, token, max, ttl, given, sentence, need, lens, ending, clip, bad, poster, draw)(this)
                // Acts only in "rec"; during the live preview or countdown the button does
                // nothing.
                btn("توقف ضبط", "danger", small = false) { if (state.element == "rec") lens.element?.stopRecord() }
                link("بازگشت", k.mut, icon = "arrow-left") {
                    // Resets the ending and bad flags, discards the clip, closes the camera
                    // through Full.videoOff and redraws on idle.
                    ending.element = false; bad.element = false; lens.element?.stopRecord(); clip.delete()
                    state.element = "idle"; Full.videoOff(lens); draw.element()
                }
            }
        }
        // Back during "rec" keeps the clip: the state becomes review, recording stops and the
        // handler returns true. In every other state the clip is deleted, both timestamps are
        // reset and it returns false.
        s.onBack {
            if (state.element == "rec") { state.element = "review"; lens.element?.stopRecord(); true }
            else { clip.delete(); began.element = 0L; counted.element = 0L; false }
        }
        // Runs only after every Ref points at a view from this build.
        paint.element()
    }

}
