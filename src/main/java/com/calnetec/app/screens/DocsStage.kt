/*
 * Builds the document-photo step (step 2 of 4) from shared `Ref` holders that callbacks change
 * before they call `draw` to render again. The `kind` and `at` values pick one of four views: a
 * document-kind chooser, a camera for one field, a review of one taken picture, or a grid of tiles
 * with a dock. The bar lifecycle handlers and the picture watcher are installed again on each
 * render. Any callback here throws if `draw` has not been set by then.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.column
import com.calnetec.app.ui.note
import com.calnetec.app.ui.optionCard
import com.calnetec.app.ui.question
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.space
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class DocsStage(
    private val act: MainActivity,
    private val at: Ref.ObjectRef<String>,
    private val kind: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>,
    private val draft: HashMap<String, String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val sending: Ref.BooleanRef,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
    private val kinds: LinkedHashMap<String, MutableList<JSONObject>>,
    private val screen: Screen,
) : (Screen) -> Unit {

    /**
     * The `kind` and `at` values are read each time this runs, so after any callback changes them,
     * a call to `draw` switches the view.
     */
    override fun invoke(stage: Screen) {
        val root = stage.root; val a = act; val ctx = root.context; val look = Kit.look

        stage.steps(2, 4)
        // These are plain assignments, so each render replaces the handlers from the one before.
        // All three are built from the current `lens` holder.
        a.bar.gone = CloseLensAction(lens)
        a.bar.paused = CloseLensRetryAction(lens)
        a.bar.resumed = DrawIfNoLensAction(at, lens, sending, draw)

        // `Full.slot` of each field's Name is matched against `slot`. A read picture with no
        // matching field is silently ignored, and a failed read only shows a message.
        Screens.watchPictures { slot, ok ->
            val f = Full.docsFields(kinds, kind).firstOrNull { Full.slot(str(it, "Name")) == slot }
            when {
                ok && f != null -> Full.docsCame(at, draw, str(f, "Name"))
                !ok -> a.say("این فایل به‌عنوان عکس خوانده نشد؛ عکس دیگری انتخاب کنید.")
            }
        }
        // For example, "cam:front" gives "front". An empty `at`, or one with no colon, gives "",
        // which leaves `field` null.
        val type = at.element.substringAfter(':', "")
        val field = if (type.isEmpty()) null else Full.docsField(kinds, kind, type)
        // "at" is "cam:<name>" while a picture is taken and "see:<name>" while it is reviewed
        when {
            // In both option cards, `at` is set to the camera of the first missing field, or to ""
            // when none is missing. The stage is then drawn again.
            kind.element.isEmpty() -> {
                stage.title("عکس مدرک")
                with(root) { space(4); Full.said(root, stage, false); alert(refused.element, Tone.BAD)
                    question("کدام مدرک را دارید؟",
                        "از روی کارت ملی و پشت آن عکس می‌گیرید؛ اگر کارت ملی ندارید، از صفحهٔ اول شناسنامه. بعد از آن یک ویدئوی چند ثانیه‌ای ضبط می‌کنید.")
                    space(10)
                    optionCard("کارت ملی هوشمند دارم", "عکس روی کارت و پشت کارت", "idcard", false, false, {
                        kind.element = "card"; at.element = Full.docsMissing(kinds, kind, act)?.let { "cam:" + str(it, "Name") } ?: ""; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized")).invoke() })
                    optionCard("کارت ملی ندارم (شناسنامه)", "عکس صفحهٔ اول شناسنامه", "doc", false, false, {
                        kind.element = "birth"; at.element = Full.docsMissing(kinds, kind, act)?.let { "cam:" + str(it, "Name") } ?: ""; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized")).invoke() })
                    note("عکس‌ها رمزنگاری‌شده نگهداری می‌شوند و فقط برای احراز هویت به کار می‌روند و به سرویس احراز هویت فرستاده می‌شوند.", "lock") }
                // Going back from the chooser drops the "kyc" draft and returns false.
                stage.onBack { Drafts.drop(a, "kyc"); false }
            }
            // The camera and review views need a known field. Otherwise control falls to the grid
            // branch, which clears `at`.
            at.element.startsWith("cam:") && field != null -> Pictures.camera(stage, Full.pics, field, Full.docsFields(kinds, kind),
                { lens.element = it }, { at.element = "cam:$it"; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized")).invoke() },
                CameraCameCallback(at, draw), ResetCameraAction(at, draw))
            at.element.startsWith("see:") && field != null -> Pictures.judge(stage, Full.pics, field, CameraNameAction(at, type, draw), MissingCameraAction(at, draw, kinds, kind, a))
            else -> {
                // Clearing both the in-memory `at` and its draft copy stops an unknown or finished
                // "cam:"/"see:" entry from coming back on a later render.
                at.element = ""; draft["at"] = ""
                stage.title("عکس مدرک"); with(root) { space(4); Full.said(root, stage, false); alert(refused.element, Tone.BAD)
                    segmented(listOf("card" to "کارت ملی", "birth" to "شناسنامه"), kind.element) { KindPickedAction(sending, kind, refused, draw)(it) }
                    for (f in Full.docsFields(kinds, kind)) with(Pictures) { tile(stage, Full.pics, f, Full.docsTaken(a, f), CameraNamedAction(sending, at, f, draw)) }
                    note("همهٔ نوشته‌ها خوانا باشد؛ اسکن یا کپی رنگی هم پذیرفته می‌شود.", "check")
                    note("عکس‌ها رمزنگاری‌شده نگهداری می‌شوند و فقط برای احراز هویت به کار می‌روند و به سرویس احراز هویت فرستاده می‌شوند.", "lock")
                    // Starts gone and is kept out of accessibility. Its only handle in this code
                    // is the "sending" tag.
                    column { tag = "sending"; visibility = View.GONE; setPadding(0, Kit.dp(ctx, 10), 0, 0) }.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }
                val missing = Full.docsMissing(kinds, kind, a)
                // The dock is given the missing fields computed on this render.
                stage.dock(false, VideoDockBuilder(missing, at, draw, kinds, kind, a, stage, sending, refused, screen))
                // Back presses in the grid go through `SendingGuard` with the `sending` flag.
                stage.onBack(SendingGuard(sending, a))
            }
        }
    }
}
