/*
 * Builds two picture screens: a camera screen with a live viewfinder, shutter, torch and fallbacks
 * to the phone camera or gallery, and a review screen that shows the stored picture and asks
 * whether it is usable. An Of value supplies, for each picture kind, the storage slot, frame shape
 * and texts, and both screens read the same field JSONObject, such as its Name and Label. On the
 * camera screen the dock is built before start() runs, so the shutter and torch button already
 * exist when the lens callback turns them on.
 */
package com.calnetec.app.screens

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.core.Lens
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.CardFrame
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Shutter
import com.calnetec.app.ui.button
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text

import kotlin.jvm.internal.Ref
import org.json.JSONObject

object Pictures {

    /**
     * Per-kind picture settings, each a function of the field JSONObject (slot takes its Name), so
     * one screen code serves every kind; a non-empty kept value marks the picture as already
     * stored in tile.
     */
    class Of(
        val slot: (String) -> String,
        val shape: (JSONObject) -> Float,
        val why: String,
        val tip: (JSONObject) -> String,
        val kept: (JSONObject) -> String = { "" },
        val icon: (JSONObject) -> String = { "doc" },
        val label: (JSONObject) -> String = { it.str("Label") },
        val title: (JSONObject) -> String = { it.str("Title") },
        val under: (JSONObject) -> String = { it.str("Subtitle") }
    )

    /**
     * True only when every listed permission is granted; with no permissions passed it returns
     * true.
     */
    fun granted(s: Screen, vararg perms: String) =
        perms.all { s.act.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Opens this app's system details page; if starting it throws, the exception is caught and a
     * toast is shown instead.
     */
    fun settings(s: Screen) {
        try {
            s.act.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", s.act.packageName, null)))
        } catch (e: Exception) {
            s.act.toast("تنظیمات برنامه باز نشد؛ از تنظیمات گوشی، بخش برنامه\u200cها، «آوان» را باز کنید.")
        }
    }

    fun LinearLayout.tile(s: Screen, of: Of, f: JSONObject, taken: Boolean, press: () -> Unit) {
        val ctx = context
        val look = Kit.look
        val kept = of.kept(f)
        // A tile counts as done when the caller says it was taken or Of.kept reports something
        // stored; the kept text is then added under the button, even when it is empty because only
        // taken is true.
        val done = taken || kept.isNotEmpty()
        val params = row(12) {
            // icon and label open the picture; what is kept shows under it
            button(of.label(f), Btn.LINE, of.icon(f), true) { press() }
            if (done) text(kept, 12f, look.mut, false, false, true)
        }.layoutParams as LinearLayout.LayoutParams
        // row adds its layout to this LinearLayout, so its layoutParams can be cast to
        // LinearLayout ones to set the 10dp gap below the tile.
        params.bottomMargin = Kit.dp(ctx, 10)
    }

    fun camera(s: Screen, of: Of, f: JSONObject, sides: List<JSONObject>,
               hold: (Lens?) -> Unit, to: (String) -> Unit,
               came: (String) -> Unit, out: () -> Unit) {
        with(s.root) {
            val ctx = context
            val look = Kit.look
            val act = s.act
            val name = f.str("Name")
            val slot = of.slot(name)

            s.title(of.title(f))
            s.sky(-0.6f)
            s.setFoot(8)
            s.onBack { out() }

            val box = FrameLayout(ctx)
            box.background = Kit.box(0xFF05080F.toInt(), Kit.dp(ctx, 20))
            // Clipping to the outline keeps the preview inside the rounded 20dp corners.
            box.clipToOutline = true
            val wide = resources.displayMetrics.widthPixels - Kit.dp(ctx, 32)
            val metrics = resources.displayMetrics
            // short screens give the viewfinder less of their height
            val small = metrics.heightPixels / metrics.density < 780f
            // Height is the smaller of a 4:3 portrait box and 45 or 50 percent of the screen: a
            // 1080x2340 px screen at density 2.625 is 891dp tall, so not small; with wide = 996,
            // tall = min(1328, 1170) = 1170.
            val tall = minOf(wide * 4 / 3,
                (resources.displayMetrics.heightPixels * (if (small) 0.45f else 0.5f)).toInt())
            addView(box, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tall))

            val frame = CardFrame(ctx)
            frame.shape = of.shape(f)

            val word = TextView(ctx)
            word.setTextColor(0xFFDCE6F5.toInt())
            word.textSize = 13.5f
            word.typeface = Kit.regular
            word.gravity = Gravity.CENTER
            word.setLineSpacing(0f, 1.12f)
            val pad = Kit.dp(ctx, 24)
            word.setPadding(pad, pad, pad, pad)
            box.addView(word, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))

            val pill = text(of.under(f), 12.5f, look.ink2, false, false, true) {
                setPadding(0, Kit.dp(ctx, 12), 0, Kit.dp(ctx, 4))
            }
            text(of.tip(f), 12f, look.mut, false, false, true) {
                setPadding(0, 0, 0, Kit.dp(ctx, 8))
            }
            // The polite live region lets accessibility services announce changes to the subtitle.
            pill.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE

            var lens: Lens? = null
            // leaving stops a second side button from calling to() again; shooting is a Ref so
            // ShutterPicture can clear the same flag later.
            var leaving = false
            val shooting = Ref.BooleanRef()
            var shutter: Shutter? = null
            var lamp: TextView? = null

            val granted = granted(s, Manifest.permission.CAMERA)
            if (!granted) word.text = of.why

            // Adds the phone-camera button only when phone is true, and always the gallery button;
            // both write into the same slot as the in-app shutter.
            fun LinearLayout.otherWays(phone: Boolean): TextView {
                if (phone) button("دوربین گوشی", Btn.LINE, "camera", true) { Screens.takePicture(act, slot) }
                return button("انتخاب از گالری", Btn.LINE, "image", true) {
                    Screens.pickPicture(act, slot)
                }
            }

            fun start() {
                word.text = "در حال روشن کردن دوربین…"
                val l = Lens.make(act)
                lens = l
                // Each new lens is reported through hold, and hold(null) follows if it fails to
                // open.
                hold(l)
                l.view.keepScreenOn = true
                // Index 0 puts the preview beneath the status text and the card frame, which are
                // drawn over it.
                box.addView(l.view, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT))
                l.open(false) { problem: Lens.Problem? ->
                    // a lens that was replaced or closed meanwhile is ignored
                    if (lens !== l) return@open
                    if (problem != null) {
                        box.removeView(l.view)
                        l.close()
                        lens = null
                        hold(null)
                        word.text = when (problem) {
                            Lens.Problem.NONE -> "دوربینی روی این گوشی پیدا نشد. عکس را از گالری انتخاب کنید."
                            Lens.Problem.BUSY -> "دوربین در دسترس برنامه نیست؛ شاید برنامه\u0654 دیگری آن را باز نگه داشته است. با دوربین خود گوشی عکس بگیرید یا از گالری انتخاب کنید."
                            else -> "دوربین روشن نشد. با دوربین خود گوشی عکس بگیرید یا از گالری انتخاب کنید."
                        }
                        // After a failure the shutter stays disabled, so a shot is only taken with
                        // an open lens.
                        shutter?.isEnabled = false
                        return@open
                    }
                    word.text = ""
                    // A known preview aspect resizes the box to match, capped at tall: with wide =
                    // 996, shape 1.333 gives 747, while shape 0.75 gives 1328, which is cut to
                    // 1170.
                    if (l.shape > 0f) {
                        val params = box.layoutParams as LinearLayout.LayoutParams
                        params.height = minOf((wide / l.shape).toInt(), tall)
                        box.layoutParams = params
                    }
                    // The frame is added only once; a later successful open finds it already
                    // attached.
                    if (frame.parent == null) box.addView(frame, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    shutter?.isEnabled = true
                    // INVISIBLE rather than GONE keeps the torch button's space in the row when
                    // there is no torch.
                    lamp?.visibility = if (l.torch) View.VISIBLE else View.INVISIBLE
                }
            }

            s.dock {
                // Without the camera permission the dock offers a permission button instead of the
                // shutter and torch, and start() is not called.
                if (granted) row(12) {
                    lamp = button("", Btn.LINE, "torch", true) { lens?.flipTorch() }
                        .also { it.visibility = View.INVISIBLE }
                    shutter = Shutter(act, look.track, look.acc).also { shot ->
                        shot.isEnabled = false
                        shot.setOnClickListener {
                            val l = lens ?: return@setOnClickListener
                            // one shot at a time
                            if (shooting.element) return@setOnClickListener
                            shooting.element = true
                            // The flag is cleared whether or not a picture comes back and is kept.
                            l.shoot(ShutterPicture(shooting, shot, act, slot, came, name))
                        }
                        addView(shot)
                    }
                } else button("اجازهٔ دوربین", Btn.GREEN, "camera", onClick = CameraPermission(act, to, name, word, s))
                // With more than one side, each side gets a button, and the current side's button
                // is disabled.
                if (sides.size > 1) row(8) {
                    for (side in sides) {
                        val other = side.str("Name")
                        button(side.str("Label"), Btn.LINE, "doc", other != name) {
                            if (!leaving) {
                                leaving = true
                                to(other)
                            }
                        }
                    }
                }
                // The returned gallery button is not needed here.
                otherWays(true)
            }
            // Called after the dock, so shutter and lamp are assigned before the open callback
            // uses them.
            if (granted) start()
        }
    }

    /**
     * Review screen: again leads back to taking the picture and good accepts it.
     */
    fun judge(s: Screen, of: Of, f: JSONObject, again: () -> Unit, good: () -> Unit) {
        with(s.root) {
            val ctx = context
            val look = Kit.look
            val name = f.str("Name")
            s.title(of.title(f))
            s.sky(0.2f)

            space(6)
            val box = FrameLayout(ctx)
            box.background = Kit.glass(ctx, 18f)
            val pad = Kit.dp(ctx, 6)
            box.setPadding(pad, pad, pad, pad)
            val image = ImageView(ctx)
            // adjustViewBounds keeps the image's aspect ratio and is what lets the maxHeight below
            // take effect.
            image.adjustViewBounds = true
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            image.contentDescription = "عکس " + f.str("Label")
            box.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
            addView(box, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
            image.maxHeight = (resources.displayMetrics.heightPixels * 0.52f).toInt()
            // JudgeBitmapLoader loads the picture through act.background, and the callback hands
            // the bitmap to the image.
            s.act.background(JudgeBitmapLoader(s, of, name)) { image.setImageBitmap(it) }
            space(12)
            text("همه\u0654 نوشته\u200cها خوانا و هر چهار گوشه در عکس است؟", 15f, look.ink, true, false, true)
            text(of.tip(f), 12.5f, look.mut, false, false, true) {
                setPadding(0, Kit.dp(ctx, 6), 0, Kit.dp(ctx, 8))
            }
            s.dock(true) {
                button("این عکس درست نیست — دوباره بگیرم", Btn.LINE, "refresh", true) { again() }
                button("بله، عکس درست است", Btn.LINE, "check", true) { good() }
            }
            // Back acts like the retake button, so leaving this screen never accepts the picture.
            s.onBack { again() }
        }
    }
}
