/*
 * Runs the company account request. page() chooses one of three views from the server's Legal
 * object and the Full flag. For the wizard it builds one shared set of Ref holders: step, open
 * paper, refusal, sending flag and draw. Every step function and click handler reads and changes
 * these holders. Typed values live in one Drafts slot keyed by field name, and each paper's
 * picture lives in its own slot, so requestWrong, requestFirstOpen and requestSend judge the same
 * data the steps show. A step change sets the Refs and then calls draw, which must already hold
 * the refresh closure or an UninitializedPropertyAccessException is thrown.
 */
package com.calnetec.app.screens

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Api
import com.calnetec.app.core.Fa
import com.calnetec.app.core.LegalMath
import com.calnetec.app.core.Lens
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.calm
import com.calnetec.app.ui.field
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.link
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.picker
import com.calnetec.app.ui.question
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** The company (legal) account: the request wizard in six steps, and the request's state. */
object Legal {

    /**
     * Draft slot for the typed request fields only; each paper's picture has a separate slot built
     * by slot(), e.g. Name "Charter" gives "legal-charter".
     */
    private const val SLOT = "legal"

    /** The draft slot of one paper's picture. */
    fun slot(name: String): String = "legal-" + name.lowercase()

    /** How the papers are photographed and judged. */
    val pics = Pictures.Of(
        slot = { slot(it) },
        shape = LegalPicsScale,
        why = "برای عکس گرفتن از مدارک شرکت، اجازه\u0654 دوربین لازم است؛ می\u200cتوانید عکس را از گالری هم انتخاب کنید.",
        tip = LegalPicsNote,
        label = LegalPicsLabel,
        title = LegalPicsTitle,
        under = LegalPicsCaption,
    )

    /**
     * An absent Legal object gives an empty status, so it falls through to the Full check and then
     * the wizard.
     */
    fun page(s: Screen) {
        val v = s.v
        val root = s.root
        val legal = v.obj("Legal")
        val status = legal?.str("Status").orEmpty()
        val papers = v.list("Papers")
        if (status == "approved" || status == "review") {
            // A request that was sent no longer needs what was typed and photographed on the phone.
            forget(s)
            s.title("حساب حقوقی")
            s.sky(0.27f)
            root.space(8)
            // legal is non-null here because only a present Legal object can give status approved
            // or review; an empty StatusText falls back to fixed words chosen by status.
            root.calm(if (status == "approved") "check" else "clock", legal!!.str("Name"),
                legal.str("StatusText").ifEmpty { if (status == "approved") "تأییدشده" else "در انتظار بررسی" },
                if (status == "approved") Kit.look.greenText else Kit.look.ice)
            root.summary(LegalFacts(legal))
            if (status == "approved") {
                root.text("خرید و فروش این حساب به نام شرکت است و واریز و برداشت فقط با حساب بانکی خود شرکت انجام می\u200cشود.",
                    13f, Kit.look.ink2, false, false, false, LegalApprovedLineSpacing).also { LegalApprovedPadding(it) }
                s.dock(block = LegalApprovedDock(s))
            } else {
                root.note("درخواست شما رسیده است و همکاران ما آن را بررسی می\u200cکنند. نتیجه همین\u200cجا و در حساب کاربری می\u200cآید.", "clock")
                s.dock(block = LegalReviewAccountDock(s))
                s.waits()
            }
            return
        }
        // Only a fully verified person can ask for a company account.
        if (!v.flag("Full")) {
            s.title("حساب حقوقی")
            root.space(8)
            root.alert(s.page.error, Tone.BAD)
            root.calm("idcard", "اول احراز هویت کامل",
                if (v.flag("Basic")) "حساب حقوقی فقط برای کسی باز می\u200cشود که احراز هویت کاملش انجام شده باشد."
                else "برای حساب حقوقی، اول احراز هویت خودتان را انجام دهید.")
            s.dock(block = LegalShutButtons(v.flag("Basic"), v.flag("Full"), s))
            return
        }
        // From here on the person has the Full flag and no sent request, so the wizard is built
        // from the draft kept on the phone.
        val draft = Drafts.of(SLOT)
        val error = s.page.error
        val step = Ref.IntRef()
        // A refusal from the server reopens the step it names; otherwise the draft's own step.
        step.element = if (error.isNotEmpty()) LegalMath.stepOf(error) else draft["step"]?.toIntOrNull() ?: 0
        val paper = Ref.ObjectRef<String>()
        // After a refusal no paper is reopened, so the step named by the error shows with its
        // alert instead of a saved open paper.
        paper.element = if (error.isNotEmpty()) "" else draft["at"].orEmpty()
        val refused = Ref.ObjectRef<String>()
        refused.element = error
        val draw = Ref.ObjectRef<(() -> Unit)?>()
        // RequestRefresh receives draw itself, so the handlers it builds can redraw later from the
        // current Ref values. The Lens holder starts empty and the sending flag false. Me falls
        // back to a plain string when it is not an object.
        draw.element = RequestRefresh(draft, step, paper, Ref.ObjectRef<Lens?>(), s, s.act, papers, draw, refused,
            legal ?: JSONObject(), v.obj("Me")?.str("Name") ?: v.str("Me"), v.list("Kinds"), v.list("Roles"),
            Ref.BooleanRef())
        // First draw; draw.element was set on the line above, so the non-null assertion holds
        // here.
        draw.element!!()
    }

    /** Drops the request draft and its pictures from the phone. */
    fun forget(screen: Screen) {
        Drafts.drop(screen.act, SLOT)
        // Only papers in the page's Papers list have their picture slots dropped.
        for (p in screen.v.list("Papers")) Drafts.drop(screen.act, slot(str(p, "Name")))
    }

    /** Opens step [to] of the request with no paper open and no refusal. */
    fun requestTo(step: Ref.IntRef, paper: Ref.ObjectRef<String>, refused: Ref.ObjectRef<String>,
                  draw: Ref.ObjectRef<(() -> Unit)?>, to: Int) {
        // paper and refused are cleared so the reopened step starts with no picture view and no
        // old alert; draw then rebuilds it.
        step.element = to
        paper.element = ""
        refused.element = ""
        (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()
    }

    /** A paper's picture came in: it is shown to be judged. */
    fun came(step: Ref.IntRef, paper: Ref.ObjectRef<String>, draw: Ref.ObjectRef<(() -> Unit)?>, name: String) {
        // Forces step 4 whatever step was open, e.g. name "charter" sets paper to "see:charter".
        step.element = 4
        paper.element = "see:$name"
        (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()
    }

    /** What is wrong on step [at] (1 company, 2 contact, 3 bank, 4 papers); null when it passes. */
    fun requestWrong(draft: HashMap<String, String>, papers: List<JSONObject>, act: MainActivity, at: Int): LegalMath.Wrong? {
        // Missing keys read as empty strings, so a field never touched is judged as blank rather
        // than skipped.
        fun d(key: String) = draft[key].orEmpty()
        // Steps 0 and 5, and any other number, have nothing to check and give null.
        return when (at) {
            // Number fields pass through Fa.digits here just as requestSend does for the form, so
            // the check sees the same digits that are sent.
            1 -> LegalMath.company(d("name"), d("kind"), Fa.digits(d("national_id")), Fa.digits(d("reg_number")),
                Fa.digits(d("economic_code")))
            2 -> LegalMath.contact(d("address"), Fa.digits(d("postal_code")), Fa.digits(d("phone")))
            // The IBAN goes through LegalMath.iban here and in the form, so both see the same
            // value.
            3 -> LegalMath.bank(d("role"), LegalMath.iban(d("iban")))
            // Only papers not flagged Optional count; the first with no stored picture way gives a
            // Wrong on field "paper" whose words name its Label.
            4 -> papers.firstOrNull { !flag(it, "Optional") && Drafts.pictureWay(act, slot(str(it, "Name"))).isEmpty() }
                ?.let { LegalMath.Wrong("paper", "عکس «" + str(it, "Label") + "» را اضافه کنید.") }
            else -> null
        }
    }

    /** The first step that still needs something; 5 (review) when all pass. */
    fun requestFirstOpen(draft: HashMap<String, String>, papers: List<JSONObject>, act: MainActivity): Int =
        (1..4).firstOrNull { requestWrong(draft, papers, act, it) != null } ?: 5

    /** Puts the words of [wrong] under its field or its picker. */
    fun requestShow(wrong: LegalMath.Wrong, fields: Map<String, Field>, badViews: Map<String, TextView>) {
        // Every earlier error is cleared first, so only the latest Wrong shows; a field key found
        // in neither map leaves everything cleared.
        for (f in fields.values) f.error("")
        for (b in badViews.values) b.visibility = View.GONE
        fields[wrong.field]?.let {
            it.error(wrong.words)
            // Focus and shake draw the eye to the field at fault.
            it.input.requestFocus()
            Kit.shake(it.input)
        }
        badViews[wrong.field]?.let {
            it.text = wrong.words
            it.visibility = View.VISIBLE
            Kit.shake(it)
        }
    }

    /** Checks every step once more, then sends the request with its papers as one upload. */
    fun requestSend(sending: Ref.BooleanRef, refused: Ref.ObjectRef<String>, act: MainActivity,
                    draft: HashMap<String, String>, papers: List<JSONObject>, step: Ref.IntRef,
                    paper: Ref.ObjectRef<String>, draw: Ref.ObjectRef<(() -> Unit)?>, button: TextView) {
        // While pictures are being read, repeated taps return here without sending twice.
        if (sending.element) return
        // Steps are checked in order 1 to 4, so the earliest failing step is the one reopened.
        for (at in 1..4) {
            val wrong = requestWrong(draft, papers, act, at) ?: continue
            // The step at fault is reopened with the words at its top.
            requestTo(step, paper, refused, draw, at)
            refused.element = wrong.words
            (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()
            return
        }
        fun d(key: String) = draft[key].orEmpty()
        // linkedMapOf keeps this key order in the sent form. Name and address go through
        // LegalMath.words and numbers through Fa.digits, matching what requestWrong checked and
        // requestLast shows.
        val form = linkedMapOf(
            "name" to LegalMath.words(d("name")), "kind" to d("kind"),
            "national_id" to Fa.digits(d("national_id")), "reg_number" to Fa.digits(d("reg_number")),
            "economic_code" to Fa.digits(d("economic_code")), "address" to LegalMath.words(d("address")),
            "postal_code" to Fa.digits(d("postal_code")), "phone" to Fa.digits(d("phone")),
            "iban" to LegalMath.iban(d("iban")), "role" to d("role"),
        )
        // Set before the background read so taps are ignored until the callback runs; it is reset
        // there just before submit.
        sending.element = true
        // The pictures are read off the main thread; each goes under its paper's Name.
        act.background({
            // mapNotNull drops any paper whose picture reads as null, such as an optional paper
            // never photographed; each kept one becomes a part named Name with file "Name.jpg" and
            // type image/jpeg.
            papers.mapNotNull { p ->
                val name = str(p, "Name")
                Drafts.picture(act, slot(name))?.let { Api.Part(name, "$name.jpg", "image/jpeg", it) }
            }
        }) { files ->
            sending.element = false
            act.submit("/panel/legal", form, button, files)
        }
    }

    /** Keeps a field's text in the draft as it is typed. */
    private fun keep(f: Field, draft: HashMap<String, String>, key: String): Field {
        f.input.addTextChangedListener(object : TextWatcher {
            // Each change stores the trimmed text, so spaces at either end never reach the draft;
            // the other two callbacks do nothing.
            override fun afterTextChanged(e: Editable) { draft[key] = e.toString().trim() }
            override fun beforeTextChanged(t: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(t: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Returns the same field so callers can wrap field creation in keep and keep a handle to
        // it.
        return f
    }

    /** The hidden line under a picker that shows its refusal. */
    private fun bad(q: Screen): TextView =
        q.root.text("", 12f, Kit.look.redText).also { it.visibility = View.GONE }

    /** The label of [key] among the {Key, Label} options. */
    private fun labelOf(options: List<JSONObject>, key: String): String =
        options.firstOrNull { str(it, "Key") == key }?.let { str(it, "Label") } ?: key

    // ── step 0: what the request is and what it needs ──
    fun requestIntro(q: Screen, legal: JSONObject, refused: Ref.ObjectRef<String>, draft: HashMap<String, String>,
                     papers: List<JSONObject>, me: String, act: MainActivity, step: Ref.IntRef,
                     paper: Ref.ObjectRef<String>, draw: Ref.ObjectRef<(() -> Unit)?>, screen: Screen) {
        val root = q.root
        // A draft counts as begun only when "begun" is exactly "1"; this picks the button words
        // and whether the start-over link appears.
        val begun = draft["begun"] == "1"
        root.space(8)
        root.question("حساب حقوقی برای شرکت",
            "با حساب حقوقی، خرید و فروش به نام شرکت انجام می\u200cشود و واریز و برداشت فقط با حساب بانکی خود شرکت است.")
        root.space(8)
        // A rejected earlier request shows its Reason; a refusal from this session shows
        // separately below it.
        if (str(legal, "Status") == "rejected")
            root.alert(str(legal, "Reason"), Tone.BAD, "درخواست قبلی پذیرفته نشد")
        if (refused.element.isNotEmpty()) root.alert(refused.element, Tone.BAD)
        if (me.isNotEmpty()) root.note("درخواست به نام " + me + " به\u200cعنوان نماینده\u0654 شرکت ثبت می\u200cشود.", "user")
        root.note("مشخصات شرکت، نشانی و تلفن، حساب بانکی شرکت و سمت شما را می\u200cپرسیم.", "info")
        if (papers.isNotEmpty())
            // The paper list is joined with IntroLabel for each paper; with no papers the note is
            // left out.
            root.note("عکس این مدارک لازم است: " + papers.joinToString("، ", transform = IntroLabel), "doc")
        root.note("آنچه می\u200cنویسید تا فرستادن درخواست فقط روی همین گوشی می\u200cماند.", "lock")
        if (begun) root.link("پاک کردن و شروع دوباره", icon = "refresh", onClick = IntroForget(act, screen))
        q.dock {
            // IntroStart receives begun, so the same button serves a first start and a resumed
            // draft.
            button(if (begun) "ادامه\u0654 درخواست" else "شروع", Btn.GREEN,
                onClick = IntroStart(begun, draft, papers, act, step, paper, refused, draw))
        }
    }

    // ── step 1: the company ──
    fun requestCompany(q: Screen, refused: Ref.ObjectRef<String>, kinds: List<JSONObject>, draft: HashMap<String, String>,
                       papers: List<JSONObject>, act: MainActivity, step: Ref.IntRef, paper: Ref.ObjectRef<String>,
                       draw: Ref.ObjectRef<(() -> Unit)?>) {
        val root = q.root
        root.space(8)
        root.question("مشخصات شرکت", "همان\u200cطور که در آگهی ثبت و روزنامه\u0654 رسمی آمده است.")
        if (refused.element.isNotEmpty()) root.alert(refused.element, Tone.BAD)
        // Each field starts from the draft value and is wrapped by keep, so leaving and returning
        // to the step keeps what was typed.
        val name = keep(root.field("نام شرکت", draft["name"].orEmpty(), max = 120), draft, "name")
        // The picker writes the chosen key straight into draft under "kind", so it needs no
        // TextWatcher.
        root.picker("نوع شرکت", kinds.map { str(it, "Key") to str(it, "Label") }, draft["kind"].orEmpty()) { draft["kind"] = it }
        // Held in a Ref for CompanyStepClick; bad() adds it to the root right after the picker, so
        // a kind refusal shows under it.
        val kindBad = Ref.ObjectRef<TextView?>()
        kindBad.element = bad(q)
        // Number fields are capped at 11, 12 and 14 characters; the economic code is marked
        // optional in its label.
        val id = keep(root.field("شناسه\u0654 ملی شرکت", draft["national_id"].orEmpty(), "11 رقم", Kind.NUMBER, 11), draft, "national_id")
        val reg = keep(root.field("شماره\u0654 ثبت", draft["reg_number"].orEmpty(), "", Kind.NUMBER, 12), draft, "reg_number")
        val econ = keep(root.field("کد اقتصادی (اختیاری)", draft["economic_code"].orEmpty(), "", Kind.NUMBER, 14), draft, "economic_code")
        q.dock {
            // CompanyStepClick gets the fields and the kind line so it can show a Wrong where it
            // belongs before moving on.
            button("ادامه", Btn.GREEN,
                onClick = CompanyStepClick(name, id, reg, econ, kindBad, draft, papers, act, step, paper, refused, draw))
        }
    }

    // ── step 2: where the company is ──
    fun requestContact(q: Screen, refused: Ref.ObjectRef<String>, draft: HashMap<String, String>, papers: List<JSONObject>,
                       act: MainActivity, step: Ref.IntRef, paper: Ref.ObjectRef<String>, draw: Ref.ObjectRef<(() -> Unit)?>) {
        val root = q.root
        root.space(8)
        root.question("نشانی و تلفن شرکت", "نشانی اقامتگاه قانونی شرکت، همان که در آگهی ثبت آمده است.")
        if (refused.element.isNotEmpty()) root.alert(refused.element, Tone.BAD)
        // The address allows up to 400 characters; postal code 10 and phone 11 digits.
        val address = keep(root.field("نشانی کامل", draft["address"].orEmpty(), max = 400), draft, "address")
        val postal = keep(root.field("کد پستی", draft["postal_code"].orEmpty(), "10 رقم", Kind.NUMBER, 10), draft, "postal_code")
        val phone = keep(root.field("تلفن شرکت", draft["phone"].orEmpty(), "02112345678", Kind.NUMBER, 11), draft, "phone")
        q.dock {
            button("ادامه", Btn.GREEN,
                onClick = ContactStepClick(address, postal, phone, draft, papers, act, step, paper, refused, draw))
        }
    }

    // ── step 3: the company's bank account and the signer's role ──
    fun requestBank(q: Screen, refused: Ref.ObjectRef<String>, roles: List<JSONObject>, draft: HashMap<String, String>,
                    act: MainActivity, papers: List<JSONObject>, step: Ref.IntRef, paper: Ref.ObjectRef<String>,
                    draw: Ref.ObjectRef<(() -> Unit)?>) {
        val root = q.root
        root.space(8)
        root.question("حساب بانکی شرکت", "واریز و برداشت حساب حقوقی فقط با همین حساب انجام می\u200cشود؛ حساب باید به نام خود شرکت باشد.")
        if (refused.element.isNotEmpty()) root.alert(refused.element, Tone.BAD)
        // Like the kind picker, the role choice goes straight into draft under "role".
        root.picker("سمت شما در شرکت", roles.map { str(it, "Key") to str(it, "Label") }, draft["role"].orEmpty()) { draft["role"] = it }
        val roleBad = Ref.ObjectRef<TextView?>()
        roleBad.element = bad(q)
        // The IBAN uses Latin input, up to 34 characters, laid out left to right.
        val iban = keep(root.field("شبای حساب شرکت", draft["iban"].orEmpty(), "IR…", Kind.LATIN, 34, ltr = true), draft, "iban")
        q.dock {
            button("ادامه", Btn.GREEN,
                onClick = BankStepClick(iban, roleBad, draft, papers, act, step, paper, refused, draw))
        }
    }

    // ── step 4: the papers ──
    fun requestPapersStep(q: Screen, refused: Ref.ObjectRef<String>, papers: List<JSONObject>, act: MainActivity,
                          paper: Ref.ObjectRef<String>, draw: Ref.ObjectRef<(() -> Unit)?>, step: Ref.IntRef) {
        val root = q.root
        root.space(8)
        root.question("مدارک شرکت", "از هر برگه یک عکس روشن بگیرید؛ همه\u0654 نوشته\u200cها و هر چهار گوشه پیدا باشد.")
        if (refused.element.isNotEmpty()) root.alert(refused.element, Tone.BAD)
        root.space(6)
        for (f in papers) {
            // A paper counts as taken when its slot has a stored picture way.
            val taken = Drafts.pictureWay(act, slot(str(f, "Name"))).isNotEmpty()
            // Each tile's camera action is LegalRequestCamPaper bound to that paper, sharing the
            // paper and draw holders.
            with(Pictures) { root.tile(q, pics, f, taken, LegalRequestCamPaper(paper, f, draw)) }
        }
        // The next paper still without a picture, optional ones last.
        val next = papers.firstOrNull { !flag(it, "Optional") && Drafts.pictureWay(act, slot(str(it, "Name"))).isEmpty() }
        // When only optional papers lack pictures, next is null and the dock shows continue
        // instead of a camera button.
        q.dock {
            if (next != null) button("عکس " + str(next, "Label"), Btn.GREEN, "camera",
                onClick = PaperCamClick(paper, next, refused, draw))
            else button("ادامه", Btn.GREEN, onClick = PaperNextClick(step, paper, refused, draw))
        }
    }

    // ── step 5: review and send ──
    fun requestLast(q: Screen, refused: Ref.ObjectRef<String>, step: Ref.IntRef, paper: Ref.ObjectRef<String>,
                    draw: Ref.ObjectRef<(() -> Unit)?>, kinds: List<JSONObject>, draft: HashMap<String, String>,
                    roles: List<JSONObject>, papers: List<JSONObject>, act: MainActivity, sending: Ref.BooleanRef) {
        val root = q.root
        fun d(key: String) = draft[key].orEmpty()
        root.space(8)
        root.question("بازبینی و ثبت", "پیش از ثبت، مشخصات را یک بار دیگر ببینید.")
        if (refused.element.isNotEmpty()) root.alert(refused.element, Tone.BAD)
        root.summary {
            kv("نام شرکت", LegalMath.words(d("name")), ltr = false)
            kv("نوع شرکت", labelOf(kinds, d("kind")), ltr = false)
            kv("شناسه\u0654 ملی", Fa.digits(d("national_id")))
            kv("شماره\u0654 ثبت", Fa.digits(d("reg_number")))
            // The economic code row appears only when one was typed.
            if (d("economic_code").isNotEmpty()) kv("کد اقتصادی", Fa.digits(d("economic_code")))
        }
        // Each edit link reopens its step through requestTo, clearing the open paper and any
        // refusal.
        root.link("ویرایش مشخصات شرکت", icon = "edit", small = true) { requestTo(step, paper, refused, draw, 1) }
        root.summary {
            kv("نشانی", LegalMath.words(d("address")), ltr = false)
            kv("کد پستی", Fa.digits(d("postal_code")))
            kv("تلفن شرکت", Fa.digits(d("phone")))
        }
        root.link("ویرایش نشانی و تلفن", icon = "edit", small = true) { requestTo(step, paper, refused, draw, 2) }
        root.summary {
            kv("سمت شما", labelOf(roles, d("role")), ltr = false)
            kv("شبا", ltr(LegalMath.iban(d("iban"))))
            // Counts papers with a stored picture, e.g. three of four photographed shows 3.
            kv("مدارک", papers.count { Drafts.pictureWay(act, slot(str(it, "Name"))).isNotEmpty() }.toString() + " عکس", ltr = false)
        }
        root.link("ویرایش حساب بانکی", icon = "edit", small = true) { requestTo(step, paper, refused, draw, 3) }
        root.link("دیدن مدارک", icon = "doc", small = true) { requestTo(step, paper, refused, draw, 4) }
        root.note("با ثبت درخواست، درستی این مشخصات و مدارک را از طرف شرکت تأیید می\u200cکنید.", "shield")
        q.dock {
            // SendClick passes the same holders to the send path, which checks every step again
            // before uploading.
            button("ثبت درخواست", Btn.GREEN, "check",
                onClick = SendClick(sending, refused, act, draft, papers, step, paper, draw))
        }
    }
}
