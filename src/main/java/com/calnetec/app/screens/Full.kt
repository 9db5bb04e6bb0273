package com.calnetec.app.screens

import android.Manifest
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Api
import com.calnetec.app.core.Lens
import com.calnetec.app.core.LensMath
import com.calnetec.app.core.Reply
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.FaceOval
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Meter
import com.calnetec.app.ui.Shutter
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.busy
import com.calnetec.app.ui.text
import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Full identity check: the papers (page "kyc_docs") and the short face video (page "kyc_video").
 * The stages are the piece classes (DocsStage, VideoStage …); this object holds their shared
 * state and the work they call.
 */
object Full {

    // The video page asks for its sentence here; the server answers {ok, token, sentence, min, max, ttl}.
    private const val SENTENCE = "/panel/kyc/video/sentence"

    /** The draft slot of one field's picture, e.g. "kyc-front". */
    fun slot(name: String): String = "kyc-" + name.lowercase()

    /** How the papers are photographed and judged. */
    val pics = Pictures.Of(
        slot = { slot(it) },
        shape = FullPicsShape,
        why = "برای عکس گرفتن از مدرک در برنامه، اجازهٔ دوربین لازم است؛ می\u200cتوانید با دوربین خود گوشی عکس بگیرید یا از گالری انتخاب کنید.",
        tip = FullPicsTip,
        kept = FullPicsKept,
        icon = FullPicsIcon,
    )

    private fun <T> ref(v: T) = Ref.ObjectRef<T>().apply { element = v }

    // ── papers ──

    fun docs(s: Screen) {
        val act = s.act
        // The chosen kind and the open step outlive the page in the "kyc" draft (FullDocsStageAction saves them).
        val draft = Drafts.of("kyc")
        // View "Kinds": {"card": [field…], "birth": [field…]}, in the server's order.
        val kinds = LinkedHashMap<String, MutableList<JSONObject>>()
        s.v.obj("Kinds")?.let { all -> all.keys().forEach { kinds[it] = all.list(it).toMutableList() } }
        val kind = ref(draft["kind"] ?: s.v.str("Kind"))
        val at = ref(draft["at"] ?: "")
        val refused = ref(s.page.error)
        val lens = Ref.ObjectRef<Lens?>()
        val sending = Ref.BooleanRef()
        val draw = Ref.ObjectRef<(() -> Unit)?>()
        draw.element = FullDocsStageAction(draft, kind, at, lens, s, act, refused, sending, draw, kinds)
        draw.element?.invoke()
    }

    fun docsFields(kinds: Map<String, List<JSONObject>>, kind: Ref.ObjectRef<String>): List<JSONObject> =
        kinds[kind.element] ?: emptyList()

    fun docsField(kinds: Map<String, List<JSONObject>>, kind: Ref.ObjectRef<String>, type: String): JSONObject? =
        docsFields(kinds, kind).firstOrNull { it.str("Name") == type }

    /** A picture is taken once its draft names a way ("gallery", "camera") and its file is there. */
    fun docsTaken(act: MainActivity, f: JSONObject): Boolean =
        Drafts.pictureWay(act, slot(f.str("Name"))).isNotEmpty()

    /** The first field with neither a new picture nor one the server keeps. */
    fun docsMissing(kinds: Map<String, List<JSONObject>>, kind: Ref.ObjectRef<String>, act: MainActivity): JSONObject? =
        docsFields(kinds, kind).firstOrNull { !docsTaken(act, it) && pics.kept(it).isEmpty() }

    /** A picture arrived for [name]: it is shown for review. */
    fun docsCame(at: Ref.ObjectRef<String>, draw: Ref.ObjectRef<(() -> Unit)?>, name: String) {
        at.element = "see:$name"
        draw.element?.invoke()
    }

    /** The field's label without the trailing " ملی", short enough for a button. */
    fun docsShort(next: JSONObject): String = next.str("Label").removeSuffix(" ملی")

    /**
     * Sends the new pictures of the chosen kind in one upload to the page's own path: the form
     * field "kind" and one JPEG part per field, named with the field's Name. The server answers
     * with where to go next, or with the reason it refused.
     */
    fun docsSend(sending: Ref.BooleanRef, refused: Ref.ObjectRef<String>, act: MainActivity, screen: Screen,
                 kind: Ref.ObjectRef<String>, kinds: Map<String, List<JSONObject>>,
                 draw: Ref.ObjectRef<(() -> Unit)?>, button: TextView) {
        if (sending.element) return
        val taken = docsFields(kinds, kind).filter { docsTaken(act, it) }
        val way = kind.element
        sending.element = true
        refused.element = ""
        button.busy(true)
        // The hidden "sending" column of DocsStage shows the progress.
        val box = screen.root.findViewWithTag<LinearLayout>("sending")
        box.visibility = View.VISIBLE
        val bar = Meter(act, Kit.look.acc)
        box.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Kit.dp(act, 6)))
        val pct = box.text("0%", 12f, Kit.look.mut, false, true, true, FullDocsPercentOneLine)
        act.background({
            val parts = taken.mapNotNull { f ->
                val name = f.str("Name")
                Drafts.picture(act, slot(name))?.let { Api.Part(name, "$name.jpg", "image/jpeg", it) }
            }
            act.api.upload(screen.path, mapOf("kind" to way), parts, FullDocsProgress(screen, bar, pct))
        }) { r ->
            sending.element = false
            button.busy(false)
            if (r is Reply.Go) {
                // The pictures are with the server now, so the drafts go.
                for (f in taken) Drafts.drop(act, slot(f.str("Name")))
                Drafts.drop(act, "kyc")
                act.answer(r, screen.path, true)
            } else {
                refused.element = when (r) {
                    is Reply.Page -> r.error
                    is Reply.Fail -> r.message
                    else -> ""
                }.ifEmpty { "عکس\u200cها فرستاده نشد؛ دوباره تلاش کنید." }
                draw.element?.invoke()
            }
        }
    }

    /** The page's own word (view "Said"), and, when [error] is set, the error of the page. */
    fun said(root: LinearLayout, s: Screen, error: Boolean) {
        root.alert(s.v.str("Said"), Tone.WARN)
        if (error) root.alert(s.page.error, Tone.BAD)
    }

    // ── video ──

    fun video(s: Screen) {
        val act = s.act
        val card = Ref.ObjectRef<LinearLayout?>()
        val line = Ref.ObjectRef<TextView?>()
        val clock = Ref.ObjectRef<TextView?>()
        val count = Ref.ObjectRef<TextView?>()
        val cap = Ref.ObjectRef<TextView?>()
        val oval = Ref.ObjectRef<FaceOval?>()
        val shutter = Ref.ObjectRef<Shutter?>()
        val lens = Ref.ObjectRef<Lens?>()
        val poster = Ref.ObjectRef<Bitmap?>()
        // idle → live → count → rec → review → send
        val state = ref("idle")
        val problem = ref("")
        val word = ref("")
        val token = ref("")
        val sentence = ref("")
        val need = ref("")
        val began = Ref.LongRef(); val counted = Ref.LongRef(); val given = Ref.LongRef()
        val max = Ref.IntRef(); val min = Ref.IntRef(); val ttl = Ref.IntRef(); val progress = Ref.IntRef()
        val forGood = Ref.BooleanRef(); val asking = Ref.BooleanRef()
        val ending = Ref.BooleanRef(); val bad = Ref.BooleanRef()
        val clip = File(act.cacheDir, "clip.mp4")
        val paint = Ref.ObjectRef<() -> Unit>()
        val draw = Ref.ObjectRef<() -> Unit>()
        paint.element = VideoRedraw(card, line, bad, clock, count, state, oval, began, progress, shutter, cap, max,
            need, sentence, asking, word, paint, act, token, given, min, ttl, lens, problem)
        draw.element = FullVideoStageAction(s, act, card, line, clock, count, cap, oval, shutter, state, lens, problem,
            paint, clip, began, counted, word, draw, poster, forGood, token, max, ttl, given, asking, need, sentence,
            min, ending, bad, progress, "/panel/kyc")
        // Countdown, recording clock and the sentence's time limit.
        act.every(250, FullVideoTick(state, counted, count, began, clock, oval, max, token, asking, paint, lens, word,
            clip, ttl, given, sentence, need, bad, ending, act, poster, draw))
        draw.element()
    }

    /**
     * Opens the front camera once camera and microphone are allowed. The preview joins the stage
     * before the camera opens, because the camera needs a shown surface; the sentence is asked for
     * when the camera is on and none is held.
     */
    fun videoTurnOn(screen: Screen, act: MainActivity, problem: Ref.ObjectRef<String>, lens: Ref.ObjectRef<Lens?>,
                    state: Ref.ObjectRef<String>, draw: Ref.ObjectRef<() -> Unit>, paint: Ref.ObjectRef<() -> Unit>,
                    token: Ref.ObjectRef<String>, max: Ref.IntRef, ttl: Ref.IntRef, given: Ref.LongRef,
                    asking: Ref.BooleanRef, need: Ref.ObjectRef<String>, word: Ref.ObjectRef<String>,
                    sentence: Ref.ObjectRef<String>, min: Ref.IntRef, forGood: Ref.BooleanRef) {
        Screens.ask(act, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) { granted, blocked ->
            if (!granted) {
                // Refused for good a second time: only the app's settings can allow it now.
                if (blocked && forGood.element) Pictures.settings(screen)
                forGood.element = blocked
                problem.element = if (blocked) "اجازهٔ دوربین و میکروفون داده نشده است؛ آن را در تنظیمات برنامه روشن کنید."
                else "برای ضبط ویدئو، اجازهٔ دوربین و میکروفون لازم است."
                state.element = "idle"; draw.element()
                return@ask
            }
            problem.element = ""; forGood.element = false
            videoOff(lens)
            val l = Lens.make(act)
            lens.element = l
            state.element = "live"; draw.element()
            l.open(true) { p ->
                // a lens that was replaced or closed meanwhile is ignored
                if (lens.element !== l) return@open
                if (p != null) {
                    videoOff(lens)
                    problem.element = when (p) {
                        Lens.Problem.NONE -> "دوربین جلوی این گوشی پیدا نشد."
                        Lens.Problem.BUSY -> "دوربین در دسترس برنامه نیست؛ شاید برنامهٔ دیگری آن را باز نگه داشته است."
                        else -> "دوربین روشن نشد؛ دوباره تلاش کنید."
                    }
                    state.element = "idle"; draw.element()
                    return@open
                }
                paint.element()
                if (token.element.isEmpty() && need.element.isEmpty())
                    videoGetSentence(asking, need, word, paint, act, token, sentence, given, max, min, ttl, lens)
            }
        }
    }

    /** Whether a whole take of the longest length, and its upload, still fit in the sentence's time. */
    fun videoFresh(token: Ref.ObjectRef<String>, max: Ref.IntRef, ttl: Ref.IntRef, given: Ref.LongRef): Boolean =
        token.element.isNotEmpty() &&
            LensMath.mayRecord((SystemClock.elapsedRealtime() - given.element) / 1000, max.element, ttl.element)

    /** Drops the sentence; the warning [why] (or the default one) asks for a new one. */
    fun videoNeedNew(token: Ref.ObjectRef<String>, sentence: Ref.ObjectRef<String>, need: Ref.ObjectRef<String>, why: String) {
        token.element = ""
        sentence.element = ""
        need.element = why.ifEmpty { "زمان این جمله گذشت؛ برای ضبط، جملهٔ تازه بگیرید." }
    }

    /** Asks the server for a sentence to read: its token, the shortest and longest take and how long it holds. */
    fun videoGetSentence(asking: Ref.BooleanRef, need: Ref.ObjectRef<String>, word: Ref.ObjectRef<String>,
                         paint: Ref.ObjectRef<() -> Unit>, act: MainActivity, token: Ref.ObjectRef<String>,
                         sentence: Ref.ObjectRef<String>, given: Ref.LongRef, max: Ref.IntRef, min: Ref.IntRef,
                         ttl: Ref.IntRef, lens: Ref.ObjectRef<Lens?>) {
        if (asking.element) return
        asking.element = true
        need.element = ""
        paint.element()
        act.background({ act.api.tell(SENTENCE, emptyMap()) }) { r ->
            asking.element = false
            val told = r as? Reply.Told
            if (told != null && told.ok) {
                val j = told.json
                token.element = j.str("token")
                sentence.element = j.str("sentence")
                min.element = j.num("min").toInt()
                max.element = j.num("max").toInt()
                ttl.element = j.num("ttl").toInt()
                given.element = SystemClock.elapsedRealtime()
                word.element = ""
            } else videoNeedNew(token, sentence, need,
                (told?.error ?: (r as? Reply.Fail)?.message).orEmpty().ifEmpty { "جمله آماده نشد؛ دوباره «جملهٔ تازه» را بزنید." })
            paint.element()
        }
    }

    /** Starts a take of at most max seconds; a sentence that would run out first is not read at all. */
    fun videoRecord(lens: Ref.ObjectRef<Lens?>, paint: Ref.ObjectRef<() -> Unit>, state: Ref.ObjectRef<String>,
                    word: Ref.ObjectRef<String>, began: Ref.LongRef, clip: File, max: Ref.IntRef,
                    token: Ref.ObjectRef<String>, ttl: Ref.IntRef, given: Ref.LongRef, sentence: Ref.ObjectRef<String>,
                    need: Ref.ObjectRef<String>, bad: Ref.BooleanRef, ending: Ref.BooleanRef, act: MainActivity,
                    poster: Ref.ObjectRef<Bitmap?>, draw: Ref.ObjectRef<() -> Unit>) {
        val l = lens.element ?: return
        if (!videoFresh(token, max, ttl, given)) {
            videoNeedNew(token, sentence, need, "")
            paint.element()
            return
        }
        l.record(clip, max.element, { ok ->
            if (lens.element !== l) return@record
            if (ok) {
                state.element = "rec"; began.element = SystemClock.elapsedRealtime(); word.element = ""
            } else {
                state.element = "live"; word.element = "ضبط شروع نشد؛ دوباره تلاش کنید."; bad.element = true
            }
            paint.element()
        }) { videoRecorded(lens, ending, began, clip, state, word, bad, paint, act, poster, draw) }
    }

    /**
     * Ends the take. A kept clip gets its poster frame and goes to review; a take thrown away
     * meanwhile (the stage left "rec" and "review") is deleted.
     */
    fun videoRecorded(lens: Ref.ObjectRef<Lens?>, ending: Ref.BooleanRef, began: Ref.LongRef, clip: File,
                      state: Ref.ObjectRef<String>, word: Ref.ObjectRef<String>, bad: Ref.BooleanRef,
                      paint: Ref.ObjectRef<() -> Unit>, act: MainActivity, poster: Ref.ObjectRef<Bitmap?>,
                      draw: Ref.ObjectRef<() -> Unit>) {
        val l = lens.element ?: return
        if (ending.element) return
        ending.element = true
        began.element = 0L
        l.stop { kept ->
            ending.element = false
            if (lens.element !== l) return@stop
            when {
                state.element != "rec" && state.element != "review" -> clip.delete()
                !kept -> {
                    clip.delete()
                    state.element = "live"; word.element = "ویدئو ذخیره نشد؛ دوباره ضبط کنید."; bad.element = true
                    paint.element()
                }
                else -> act.background(FullVideoPoster(l, clip), FullVideoPosterDone(lens, l, poster, state, word, draw))
            }
        }
    }

    /** Sends the clip with its sentence token to the page's own path, showing the progress on the oval. */
    fun videoSend(state: Ref.ObjectRef<String>, progress: Ref.IntRef, word: Ref.ObjectRef<String>,
                  draw: Ref.ObjectRef<() -> Unit>, token: Ref.ObjectRef<String>, act: MainActivity, clip: File,
                  screen: Screen, clock: Ref.ObjectRef<TextView?>, oval: Ref.ObjectRef<FaceOval?>, next: String,
                  poster: Ref.ObjectRef<Bitmap?>, bad: Ref.BooleanRef, sentence: Ref.ObjectRef<String>,
                  need: Ref.ObjectRef<String>) {
        if (state.element == "send") return
        state.element = "send"; progress.element = 0; word.element = ""
        draw.element()
        val held = token.element
        act.background({
            act.api.upload(screen.path, mapOf("token" to held),
                listOf(Api.Part("video", "clip.mp4", "video/mp4", clip.readBytes())),
                FullVideoProgress(screen, progress, clock, oval))
        }) { r ->
            if (r is Reply.Go) {
                clip.delete()
                act.backTo(r.to)
                return@background
            }
            state.element = "review"
            word.element = when (r) {
                is Reply.Page -> r.error
                is Reply.Fail -> r.message
                else -> ""
            }.ifEmpty { "ویدئو فرستاده نشد؛ دوباره بفرستید." }
            bad.element = true
            draw.element()
        }
    }

    /** Turns the camera off and forgets it. */
    fun videoOff(lens: Ref.ObjectRef<Lens?>) {
        lens.element?.close()
        lens.element = null
    }
}

/** The video page goes on without the face ([face] false) or without the video ([face] true). */
internal fun Screen.upload(face: Boolean) = post(path, mapOf("skip" to if (face) "video" else "face"))

internal fun Screen.noVideo() = upload(true)
