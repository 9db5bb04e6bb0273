/*
 * Builds the identity verification screen from the server view object `s.v`, picking one of five
 * layouts: a gate shell, a completed stage, a wait for review, the multi-step full flow, or the
 * first national-code and birth-date form. `page` is the entry point. It reads the KYC status and
 * flags and hands off to `verifiedOnly`, `road` or `form`. These either draw a progress ring
 * through `ring` or build the form, and install their dock buttons through `primary`. The public
 * `ask` draws a ring that sends the user back into verification, and `backOf` checks a resume
 * target. All input comes from the `Screen` passed in; the object keeps no state of its own.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Rules
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.strings
import com.calnetec.app.core.time
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.card
import com.calnetec.app.ui.column
import com.calnetec.app.ui.field
import com.calnetec.app.ui.fold
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.picker
import com.calnetec.app.ui.question
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import org.json.JSONObject

/** Identity verification screen: the national-code form and the progress ring road. */
object Kyc {

    /** A resume destination outside verification, with its button text. */
    class Back(val path: String, val text: String, val card: Boolean)

    /**
     * The gate shell is tested first and returns early, so a gate never reaches the status
     * dispatch below. When "KYC" is missing, an empty JSONObject stands in so the reads after it
     * still run.
     */
    fun page(s: Screen) {
        val into = s.root
        val v = s.v
        val kyc = v.obj("KYC") ?: JSONObject()
        val status = kyc.str("Status")
        val error = s.page.error

        s.title("احراز هویت")
        // A gate shell: verification is required before going on.
        if (v.str("Shell") == "gate") {
            s.act.bar.rooted = true
            // Takes the first two digit runs split by non-digits, so "2 of 4" becomes steps(2, 4).
            // If nothing matches, steps is not called and no step count is shown.
            Regex("""(\d+)\D+(\d+)""").find(v.str("StepOf"))?.let {
                s.steps(it.groupValues[1].toInt(), it.groupValues[2].toInt())
            }
            into.space(8)
            into.question(
                "کد ملی و تاریخ تولد",
                if (v.flag("HasPassword")) "برای ادامهٔ استفاده از حساب، یک بار کد ملی و تاریخ تولد را مطابق کارت ملی وارد کنید."
                else "کد ملی و تاریخ تولد را دقیقاً مطابق کارت ملی وارد کنید.",
            )
            into.space(10)
            // A page error takes precedence over the rejection reason, so at most one of these two
            // alerts appears.
            if (error.isNotEmpty()) into.alert(error, Tone.BAD)
            else if (status == "rejected")
                into.alert(kyc.str("Reason"), Tone.BAD, "احراز هویت انجام نشد")
            // While unavailable, form is not built, so this branch adds no submit button to the
            // dock.
            if (v.flag("Unavailable")) {
                into.alert(v.str("Closed"), Tone.WARN)
                into.note("تا تکمیل اطلاعات هویتی، بخش‌های دیگر حساب باز نمی‌شود. کمی بعد دوباره سر بزنید.")
            } else form(into, s)
            return
        }
        val me = v.obj("Me")
        /**
         * True only when "Me" exists and its CardClass equals "ok". A missing "Me" compares null
         * to "ok", which gives false.
         */
        val cardOk = me?.str("CardClass") == "ok"
        val fullState = v.str("FullState")
        val full = v.obj("Full") ?: JSONObject()
        val rejected = v.obj("Rejected")

        /**
         * Branch order matters: verified with an empty FullState must be tested before the general
         * verified case, or every verified user would get the ring road.
         */
        when {
            // Verified with no full flow → the completed stage.
            status == "verified" && fullState.isEmpty() -> verifiedOnly(into, s, kyc, cardOk)
            // Verified and inside the full flow → the ring road.
            status == "verified" -> road(into, s, kyc, fullState, full, rejected, cardOk)
            // Submitted and waiting for review.
            status == "review" -> {
                s.sky(0.27f)
                ring(into, s, listOf(Ring.Stop("کد ملی", "now")), Ring.Tone.WAIT,
                    "clock", Kit.look.ice, "در حال بررسی", "نتیجه همین‌جا می‌آید")
                into.alert(error, Tone.BAD)
                into.text("سرویس استعلام هویت در این لحظه پاسخ نداد. اشکال از اطلاعات شما نیست: درخواست ثبت شده و همکاران ما آن را بررسی می‌کنند. لازم نیست دوباره اقدام کنید.",
                    13.5f, Kit.look.ink2, center = true) { setLineSpacing(0f, 1.4f) }
                into.summary {
                    kv("نام و نام خانوادگی", v.obj("Me")?.str("Name") ?: "", ltr = false)
                    kv("کد ملی", kyc.str("Masked"))
                }
                // The dock only reloads the page and does not resend anything, matching the text
                // that says no new attempt is needed.
                s.dock { primary("در حال بررسی") { s.refresh() } }
            }
            // Unverified.
            else -> {
                // With the service closed, only the error and closing alerts are shown, with no
                // form and no dock action.
                if (v.flag("Unavailable")) {
                    // Submission is disabled while the service is closed.
                    into.space(8)
                    into.alert(error, Tone.BAD)
                    into.alert(v.str("Closed"), Tone.WARN)
                } else {
                    into.space(8)
                    into.question("کد ملی و تاریخ تولد",
                        "دقیقاً مطابق کارت ملی؛ با ثبت احوال و سامانهٔ شاهکار تطبیق داده می‌شود.")
                    into.space(10)
                    if (error.isNotEmpty()) into.alert(error, Tone.BAD)
                    else if (status == "rejected")
                        into.alert(kyc.str("Reason"), Tone.BAD, "احراز هویت انجام نشد")
                    form(into, s)
                }
            }
        }
    }

    /** Where to resume after verification; null when there is no safe path or no button text. */
    fun backOf(v: JSONObject): Back? {
        // Returns null when "Back" is missing, when its path fails Rules.ours, or when its text is
        // empty. The Card flag is passed through unchecked.
        val b = v.obj("Back") ?: return null
        val path = b.str("Path")
        val text = b.str("Text")
        return if (Rules.ours(path) && text.isNotEmpty()) Back(path, text, b.flag("Card")) else null
    }

    /** Points the user back to verification: a progress ring for the given stage, a title and one dock action. */
    fun ask(s: Screen, into: LinearLayout, title: String, button: String, href: String,
            icon: String, why: String) {
        // An href that fails Rules.ours is replaced by "/panel/kyc", so the dock button always
        // opens a path that passes the check.
        val path = if (Rules.ours(href)) href else "/panel/kyc"
        val look = Kit.look
        var tone = Ring.Tone.BRAND
        var ink = look.ink2
        val heading: String
        val photo: String
        val step: String
        val glyph: String
        var video = "todo"
        var confirm = "todo"
        // Maps the icon to a stage. "video" gives step 3 of 4 with the photo done. "clock" gives
        // the WAIT tone with photo and video done and confirm current. "redo" gives the BAD tone
        // with the photo marked bad. Any other value gives step 2 with the photo current. Each
        // branch must assign heading, photo, step and glyph, since they are vals without initial
        // values.
        when (icon) {
            "video" -> {
                heading = "ویدئوی کوتاه"; photo = "done"; step = "قدم 3 از 4"; glyph = "video"
                video = "now"
            }
            "clock" -> {
                tone = Ring.Tone.WAIT; ink = look.ice; glyph = "clock"
                heading = "در حال بررسی"; step = "قدم 4 از 4"; photo = "done"
                confirm = "now"; video = "done"
            }
            "redo" -> {
                tone = Ring.Tone.BAD; ink = look.redText
                heading = "تأیید نشد"; photo = "bad"; step = "دوباره بفرستید"; glyph = "alert"
            }
            else -> {
                glyph = "idcard"; step = "قدم 2 از 4"; heading = "عکس مدرک"; photo = "now"
            }
        }
        // The second sky argument is 0.14f only for the BAD or BRAND tones. For example, "clock"
        // sets WAIT, so 0f is passed.
        s.sky(0.27f, if (tone == Ring.Tone.BAD || tone == Ring.Tone.BRAND) 0.14f else 0f)
        val stops = listOf(
            Ring.Stop("کد ملی", "done"),
            Ring.Stop("عکس مدرک", photo),
            Ring.Stop("ویدئو", video),
            Ring.Stop("تأیید", confirm),
        )
        ring(into, s, stops, tone, glyph, ink, heading, step)
        // An empty title falls back to a default heading.
        into.text(title.ifEmpty { "اول احراز هویت کامل" }, 18f, look.ink, bold = true, center = true) {
            setLineSpacing(0f, 1.2f)
        }
        if (why.isNotEmpty())
            into.text(why, 13.5f, look.ink2, center = true) { setLineSpacing(0f, 1.4f) }
        // The raw icon string also becomes the button icon. For "redo" the ring glyph is "alert",
        // but the button still gets "redo".
        s.dock { primary(button, icon) { s.openRemote(path) } }
    }

    /** Progress rail with a centered hero (icon, title, subtitle) on top. */
    private fun ring(into: LinearLayout, s: Screen, stops: List<Ring.Stop>,
                     tone: Ring.Tone, icon: String, ink: Int, label: String, sub: String) {
        val ctx = into.context
        // Ring.road builds the rail from the stops and tone, and the hero column is added as a
        // child of the rail. The layout params -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
        // height, with margins converted through Kit.dp.
        val rail = Ring.road(ctx, stops, tone)
        rail.addView(column(ctx) {
            addView(Kit.icon(ctx, icon, 28, ink))
            text(label, 16f, ink, bold = true, center = true)
            if (sub.isNotEmpty()) text(sub, 12.5f, Kit.look.ink2, center = true)
        })
        into.addView(rail, LinearLayout.LayoutParams(-1, -2).apply {
            topMargin = Kit.dp(ctx, 12); bottomMargin = Kit.dp(ctx, 14)
        })
    }

    // ── verified, done ──────────────────────────────────────────────────────────
    /** Verification complete → the completed stage with the identity facts. */
    private fun verifiedOnly(into: LinearLayout, s: Screen, kyc: JSONObject, cardOk: Boolean) {
        s.sky(0.27f)
        ring(into, s, listOf(Ring.Stop("کد ملی", "done")), Ring.Tone.OK,
            "check", Kit.look.greenText, "هویت شما تأیید شد", "")
        facts(into, s, kyc, open = true)
        // With a usable bank card the dock just reloads the page. Otherwise it opens the bank card
        // screen.
        s.dock {
            if (cardOk) primary("تأیید") { s.refresh() }
            else primary("کارت بانکی", "card") { s.openRemote("/panel/card") }
        }
    }

    /** The identity data — open when verified, folded when mid-flow. */
    private fun facts(into: LinearLayout, s: Screen, kyc: JSONObject, open: Boolean) {
        val v = s.v

        /** The identity rows shared by the open and the folded form. */
        fun rows(person: JSONObject, record: JSONObject, layout: LinearLayout) {
            layout.kv("نام و نام خانوادگی", person.str("Name"), ltr = false)
            // A missing father's name shows an em dash instead of an empty value.
            person.str("Father").let { layout.kv("نام پدر", if (it.isEmpty()) "—" else it, ltr = false) }
            layout.kv("کد ملی", record.str("Masked"))
            layout.kv("تاریخ تولد", person.str("Birth"))
            // The decision date row appears only when a non-empty time is found under "Decided".
            record.time("Decided").let { if (it.isNotEmpty()) layout.kv("تاریخ تأیید", it, ltr = false) }
        }

        // The open form adds a summary plus a lock note. The folded form puts the same rows inside
        // a collapsed fold. A missing "Me" is replaced by an empty object in both cases.
        if (open) {
            into.summary { rows(v.obj("Me") ?: JSONObject(), kyc, this) }
            into.note("این اطلاعات از سامانهٔ ثبت احوال دریافت شده است و تغییر نمی‌کند.", "lock")
        } else into.fold("مشخصات هویتی شما", color = Kit.look.ink2) {
            rows(v.obj("Me") ?: JSONObject(), kyc, this)
        }
    }

    // ── mid-flight progress ─────────────────────────────────────────────────────
    /** Inside the full flow (none / draft / checking / review / rejected / verified) → the ring road. */
    private fun road(into: LinearLayout, s: Screen, kyc: JSONObject, state: String,
                     full: JSONObject, redo: JSONObject?, cardOk: Boolean) {
        val ctx = into.context
        val look = Kit.look
        val picturesOk = full.flag("PicturesDone")
        val back = backOf(s.v)
        s.kind(state)

        val kindName = full.str("KindText").ifEmpty { "کارت ملی" }
        var photoMark = "todo"; var videoMark = "todo"; var confirmMark = "todo"
        var tone = Ring.Tone.BRAND; var inkColor = look.ink2
        var onlyVideo = false
        var heroSub = "دوباره بفرستید"; var heroLabel = "تأیید نشد"; var heroIcon = "idcard"
        // Declared without a value; every branch of the when below assigns it, which Kotlin checks
        // at compile time.
        var banner: String

        when (state) {
            "verified" -> {
                photoMark = "done"; videoMark = "done"; confirmMark = "done"
                tone = Ring.Tone.OK; inkColor = look.greenText; heroIcon = "check"
                heroLabel = "تأیید شد"; heroSub = "احراز هویت کامل"
                banner = ""
            }
            "review", "checking" -> {
                photoMark = "done"; videoMark = "done"; confirmMark = "now"
                tone = Ring.Tone.WAIT; inkColor = look.ice; heroIcon = "clock"
                heroLabel = "در حال بررسی"; heroSub = "قدم 4 از 4"
                banner = ""
            }
            "rejected" -> {
                photoMark = "bad"
                tone = Ring.Tone.BAD; inkColor = look.redText
                banner = full.str("Reason"); heroIcon = "alert"
            }
            "none" -> {
                photoMark = "now"; heroLabel = kindName; banner = ""; heroSub = "قدم 2 از 4"
            }
            "draft" -> {
                banner = redo?.str("Reason") ?: ""
                // redo is the "Rejected" object. A Redo of "video" means only the video must be
                // sent again.
                onlyVideo = redo?.str("Redo") == "video"
                // Trace: pictures done with a redo gives a done photo, a bad video and the BAD
                // tone, and an only-video redo also swaps the subtitle. Pictures done with no redo
                // makes the video current at step 3. No pictures with a redo marks the photo bad.
                // Otherwise the photo is current at step 2.
                if (picturesOk) {
                    photoMark = "done"
                    if (redo != null) { // resuming a fix
                        videoMark = "bad"; tone = Ring.Tone.BAD; inkColor = look.redText
                        if (onlyVideo) heroSub = "فقط ویدئو مانده"
                        heroIcon = "video"
                    } else {
                        videoMark = "now"; heroLabel = "ویدئوی کوتاه"; heroSub = "قدم 3 از 4"; heroIcon = "video"
                    }
                } else if (redo != null) {
                    photoMark = "bad"; tone = Ring.Tone.BAD; inkColor = look.redText; heroIcon = "alert"
                } else {
                    photoMark = "now"; heroLabel = kindName; heroSub = "قدم 2 از 4"
                }
            }
            else -> { heroLabel = kindName; banner = ""; heroSub = "قدم 2 از 4" }
        }
        s.sky(0.27f, if (tone == Ring.Tone.BAD || tone == Ring.Tone.BRAND) 0.14f else 0f)

        val stops = listOf(
            Ring.Stop("کد ملی", "done"),
            Ring.Stop(kindName, photoMark),
            Ring.Stop("ویدئو", videoMark),
            Ring.Stop("تأیید", confirmMark),
        )
        ring(into, s, stops, tone, heroIcon, inkColor, heroLabel, heroSub)
        into.alert(s.page.error, Tone.BAD)

        if (state == "checking" || state == "review") {
            into.text("مدارک شما رسید", 20f, look.ink, bold = true, center = true)
            // The checking and review texts differ. When a resume target exists, a sentence naming
            // its button text is appended.
            into.text((if (state == "checking") "عکس و ویدئوی شما در حال بررسی خودکار است. نتیجه همین‌جا می‌آید."
                       else "عکس و ویدئوی شما را همکاران ما بررسی می‌کنند. نتیجه همین‌جا می‌آید و لازم نیست دوباره کاری بکنید.") +
                          (if (back != null) " بعد از تأیید، دکمهٔ «${back.text}» همین‌جا می‌آید." else ""),
                13.5f, look.ink2, center = true) { setPadding(Kit.dp(ctx, 8), 0, Kit.dp(ctx, 8), 0) }
        }
        // The introductory text appears only when starting fresh: state "none", or a draft with no
        // redo.
        if (state == "none" || (state == "draft" && redo == null)) {
            into.text(if (back != null) "فقط یک بار لازم است؛ بعد از تأیید، از همان‌جا که بودید ادامه می‌دهید."
                      else "عکس کارت ملی (یا برای کسی که کارت ملی ندارد، شناسنامه) و یک ویدئوی چند ثانیه‌ای؛ فقط یک بار، برای خرید، فروش و واریز به کیف پول.",
                13.5f, look.ink2, center = true) { setPadding(Kit.dp(ctx, 8), Kit.dp(ctx, 4), Kit.dp(ctx, 8), 0) }
        }
        if (banner.isNotEmpty()) into.alert(banner, Tone.BAD, "دلیل")

        // When a resume target exists, the preview uses the "now" label with bad tone and red
        // text. Otherwise it uses "next step" with info tone and ice color.
        val previewLabel = if (back != null) "الان" else "قدم بعد"
        val previewTone = if (back != null) Tone.BAD else Tone.INFO
        val previewColor = if (back != null) look.redText else look.ice
        // The remaining steps and what comes next.
        into.card(14) {
            kv(kindName, photoMark, ltr = false)
            kv("ویدئو", if (onlyVideo) "فقط ویدئو مانده" else videoMark, ltr = false)
            kv("تأیید", confirmMark, ltr = false)
            // && binds tighter than ||, so this means: not verified, or the resume target needs a
            // card and the card is not ok. For example, verified with back.card true and cardOk
            // false still shows the Next alert.
            if (state != "verified" || back?.card == true && !cardOk)
                alert(full.str("Next"), previewTone, previewLabel)
            text(previewLabel, 12.5f, previewColor)
        }
        // Repeats the card condition from the card above, but only for the verified state with a
        // resume target present.
        if (back != null && state == "verified" && back.card && !cardOk)
            into.note("مانده: کارت بانکی؛ بعد از ثبت آن، «${back.text}» همان‌جا می‌آید.")
        // The lock note appears while a photo or video step is current, or whenever the tone is
        // BAD.
        if (photoMark == "now" || videoMark == "now" || tone == Ring.Tone.BAD) {
            into.note("عکس‌ها رمزنگاری‌شده می‌مانند و فقط برای احراز هویت به کار می‌روند.", "lock")
        }

        facts(into, s, kyc, open = false)

        s.dock {
            // The first matching case wins. Verified with a card-bound target and no card falls
            // through to the final reload button. A draft with pictures and a redo has videoMark
            // "bad", so it gets the video button, which opens the shot flow.
            when {
                state == "verified" && back != null && (!back.card || cardOk) -> primary(back.text) { s.openRemote(back.path) }
                state == "checking" || state == "review" -> primary("در حال بررسی") { s.refresh() }
                videoMark == "now" || videoMark == "bad" ->
                    primary(if (onlyVideo) "فقط ویدئو مانده" else "ویدئوی کوتاه", "video") { s.openShotFlow() }
                photoMark == "now" || photoMark == "bad" -> primary(kindName, "idcard") { s.openShotFlow() }
                else -> primary("تأیید") { s.refresh() }
            }
        }
    }

    // ── first step: the national-code + birth date form ─────────────────────────
    private fun form(into: LinearLayout, s: Screen) {
        val v = s.v
        // Form prefills the fields. A missing "Form" object is replaced by an empty one so every
        // field and picker still gets built.
        val form = v.obj("Form") ?: JSONObject()
        val codeField = into.field("کد ملی", form.str("NC"), "10 رقم",
            Kind.NUMBER, maxLen = 14, icon = "idcard")

        into.space(4)
        into.text("تاریخ تولد (شمسی)", 12.5f, Kit.look.mut) { setLineSpacing(0f, 1.2f) }
        // Each picker list starts with a pair whose value is empty and whose label is a
        // placeholder. Years and days use the same string as value and label. Months use N as the
        // value and "N - Name" as the label.
        val years = listOf("" to "سال تولد") + v.strings("Years").map { it to it }
        val yearPick = into.picker("", years, form.str("Year"))
        into.space(8)
        val months = listOf("" to "ماه") + v.list("Months").map { it.str("N") to it.str("N") + " - " + it.str("Name") }
        val monthPick = into.picker("", months, form.str("Month"))
        into.space(8)
        val days = listOf("" to "روز") + v.strings("Days").map { it to it }
        val dayPick = into.picker("", days, form.str("Day"))

        // The note about the mobile number appears only when User.Mobile is non-empty. The number
        // is formatted by Fa.mobileShown and wrapped in ltr.
        val mobile = v.obj("User")?.str("Mobile") ?: ""
        into.space(6)
        if (mobile.isNotEmpty()) {
            into.note("شمارهٔ ${ltr(Fa.mobileShown(mobile))} باید به نام خودتان باشد.", "mobile")
        }
        into.note("کد ملی شما رمزنگاری‌شده نگهداری می‌شود و فقط برای احراز هویت و تطبیق کارت بانکی به کار می‌رود. هر شخص فقط یک حساب می‌تواند داشته باشد.", "lock")

        s.dock {
            // The four values are read from the widgets when the button is tapped, so later edits
            // are included in the submitted JSON.
            primary("تأیید") {
                s.submit(JSONObject()
                    .put("NC", codeField.value).put("Year", yearPick.value)
                    .put("Month", monthPick.value).put("Day", dayPick.value))
            }
        }
    }

    /** دکمهٔ سبزِ پایین صفحه. */
    private fun LinearLayout.primary(label: String, icon: String = "", on: () -> Unit) {
        // Every dock action built here is a green button. The default empty icon is passed through
        // to button as is.
        button(label, Btn.GREEN, icon) { on() }
    }
}
