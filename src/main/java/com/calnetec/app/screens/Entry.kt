/*
 * Builds the sign-in, verification, two-step, password and message pages on a Screen's root
 * layout, and most of them post their form through s.send to paths such as "/login" or
 * "$base/code". The two-step page keeps its start time and chosen way in the Drafts entry named by
 * SECOND. enter, login, password and forgot drop that entry, so each new attempt gets a fresh
 * five-minute window. Countdowns are worked out from SystemClock.elapsedRealtime and refreshed
 * once a second through s.act.every. Robot fetches a captcha answer in the background and hands it
 * out once to enter and forgot before their forms are sent.
 */
package com.calnetec.app.screens

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.Rules
import com.calnetec.app.core.flag
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.Bars
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Mark
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.calm
import com.calnetec.app.ui.card
import com.calnetec.app.ui.column
import com.calnetec.app.ui.field
import com.calnetec.app.ui.flex
import com.calnetec.app.ui.link
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.question
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text
import java.util.Locale

internal object Entry {

    /**
     * Drafts key under which loginCode keeps "at" (the stage's start, in wall-clock milliseconds)
     * and "way" (set to "recovery" while the recovery-code view is chosen).
     */
    private const val SECOND = "second"
    /** مهلت مرحلهٔ دوم ورود. */
    private const val SECOND_MS = 5 * 60_000L

    /** برگشت از این صفحه به آغاز روند. */
    private fun Screen.backToStart(to: String = "/login") =
        onBack { open(to) }

    /** صفحهٔ کوتاه یا قلم بزرگ: حلقهٔ کوچک‌تر. */
    private fun codeRing(c: Context): Ring.Size {
        // Height is turned into dp, so 1,520 px at density 2.0 gives 760 dp and picks XS; 1,600 px
        // gives 800 dp and stays S unless fontScale is above 1.05.
        val m = c.resources.displayMetrics
        return if (m.heightPixels / m.density < 780f || c.resources.configuration.fontScale > 1.05f) Ring.XS else Ring.S
    }

    /** هر ورود تازه، پیش‌نویس مرحلهٔ دوم را پاک می‌کند. */
    private fun Screen.fresh() { Drafts.drop(act, SECOND) }

    /**
     * Landing page with the mobile field and the captcha-gated "continue" link. The link posts
     * Mobile, Captcha and Answer to "/" only when Robot hands back a non-null pair.
     */
    fun enter(s: Screen): LinearLayout = with(s.root) {
        val c = context
        s.act.bar.bare = true
        // Coming back to the landing page ends any pending second stage, so the next loginCode
        // starts its deadline from zero.
        s.fresh()
        s.sky(0.24f, 0.2f)

        val ring = Ring.gauge(c, Ring.S, 0.7f)
        ring.contentDescription = "تیرا"
        ring.addView(ImageView(c).apply {
            setImageBitmap(Bars.logo(c))
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LinearLayout.LayoutParams(Kit.dp(c, 83), Kit.dp(c, 59)))
        addView(ring, LinearLayout.LayoutParams(-1, -2))
        text("تیرا", 28f, Kit.look.ink, true, head = true) { letterSpacing = 0.02f }
        text("خرید و فروش ارز دیجیتال؛ ساده و سریع", 13.5f, Kit.look.ink2, head = true)

        space(18)
        // Both are lateinit because they are assigned inside card's block and read only later,
        // when the link is tapped.
        lateinit var mobile: Field
        lateinit var robot: Robot
        card(16) {
            mobile = field("شمارهٔ موبایل", s.v.str("Mobile"), "0912 345 6789", Kind.NUMBER, 16, icon = "mobile")
            robot = Robot(s, this)
            link("ادامه") {
                robot.spend { got ->
                    if (got != null) s.send("/", "Mobile" to mobile.input.text.toString(),
                        "Captcha" to got.first, "Answer" to got.second)
                }
            }
        }
        text("با زدن «ادامه»، قوانین و مقررات و حریم خصوصی تیرا را می‌پذیرید.", 12f, Kit.look.mut, head = true)

        row {
            setPadding(0, Kit.dp(c, 8), 0, 0)
            link("قوانین و مقررات") { s.open("/terms") }
        }
    }

    fun login(s: Screen) {
        with(s.root) {
            s.title("ورود")
            s.backToStart()
            s.fresh()
            // The mobile comes from the page values rather than an editable field, so this page
            // always logs in with the number that brought the user here.
            val mobile = s.v.str("Mobile")
            space(8)
            question("رمز عبور را وارد کنید", "این شماره حساب دارد: " + ltr(Fa.mobileShown(mobile)))
            space(10)
            alert(s.page.error, Tone.BAD)
            val pass = field("رمز عبور", kind = Kind.PASSWORD, max = 128, icon = "lock")
            space(4)
            link("رمز عبور را فراموش کرده‌اید؟") { s.open("/forgot") }
            s.dock {
                button("ورود") {
                    s.send("/login", "Mobile" to mobile, "Password" to pass.input.text.toString())
                }
            }
        }
    }

    /** ساعت وسط حلقه، با برچسب زیر آن. */
    private fun clockIn(ring: Ring, size: Ring.Size, counts: String): TextView {
        val c = ring.context
        lateinit var clock: TextView
        ring.addView(c.column {
            clock = text("", if (size == Ring.XS) 26f else 32f, Kit.look.ink, true, head = true)
            text(counts, 11f, Kit.look.mut, head = true)
        })
        return clock
    }

    /**
     * SMS code page shared by login and password recovery. Base decides where the code and the
     * resend request go ("$base/code", "$base/again"), and Wait gives the seconds until a resend
     * is allowed.
     */
    fun verify(s: Screen) {
        with(s.root) {
            val c = context
            val base = s.v.str("Base")
            // Only a "/forgot" base sends back and "edit number" to the forgot page; any other
            // value, including an empty one, goes to "/login".
            val back = if (base == "/forgot") "/forgot" else "/login"
            s.title("کد تأیید")
            s.sky(0.22f, 0.16f)
            s.backToStart(back)
            // A negative Wait counts as zero: the ring gets no fraction, the resend link is
            // enabled at once and no timer is started.
            val wait = s.v.num("Wait").coerceAtLeast(0L)
            // With Wait = 45 the ring scale is 120, so it starts at 0.375; with Wait = 300 the
            // scale is 300 and it starts full.
            val full = maxOf(wait, 120L)   // حلقه به مقیاس دست‌کم دو دقیقه
            val until = SystemClock.elapsedRealtime() + wait * 1000
            val size = codeRing(c)
            val ring = Ring.gauge(c, size, if (wait > 0) wait.toFloat() / full else null)
            val clock = clockIn(ring, size, "تا ارسال دوبارهٔ کد")
            addView(ring, LinearLayout.LayoutParams(-1, -2))
            text("کد 6 رقمی به شمارهٔ ${ltr(Fa.mobileShown(s.v.str("Mobile")))} پیامک شد. کد تا 2 دقیقه معتبر است.",
                13.5f, Kit.look.ink2, head = true) { setLineSpacing(0f, 1.15f) }
            link("ویرایش شماره", icon = "edit", inline = true) { s.open(back) }

            lateinit var boxes: CodeBoxes
            boxes = CodeBoxes(c) { code -> s.send("$base/code", "Code" to code) }
            addView(boxes, LinearLayout.LayoutParams(-1, -2))
            val error = s.page.error
            if (error.isNotEmpty()) {
                text(error, 12.5f, Kit.look.redText, head = true) { setPadding(0, Kit.dp(c, 6), 0, 0) }
                // Posted so the shake runs after the boxes have been added and laid out.
                boxes.post { boxes.refuse() }
            }

            lateinit var again: TextView
            row {
                again = text("ارسال دوبارهٔ کد", 13f, Kit.look.ink, true, head = true)
                again.setPadding(Kit.dp(c, 12), Kit.dp(c, 8), Kit.dp(c, 12), Kit.dp(c, 8))
                again.setOnClickListener { s.send("$base/again") }
            }
            // Disabled here and then set by the first tick, so resending stays locked until the
            // countdown reaches zero.
            again.isEnabled = false

            /** ساعت و حلقه را به‌روز می‌کند؛ تا وقت مانده true می‌دهد. */
            fun tick(): Boolean {
                // Rounds up, so 44,001 ms left shows as 45 seconds (00:45), and the display reads
                // zero only once the time has fully passed.
                val left = ((until - SystemClock.elapsedRealtime() + 999) / 1000).coerceAtLeast(0L)
                clock.text = String.format(Locale.US, "%02d:%02d", left / 60, left % 60)
                ring.setFraction(if (left > 0) left.toFloat() / full else null)
                ring.contentDescription = if (left > 0) "$left ثانیه تا ارسال دوبارهٔ کد" else "می‌توانید کد تازه بخواهید"
                val ready = left == 0L
                again.isEnabled = ready
                again.alpha = if (ready) 1f else 0.5f
                return left > 0
            }

            tick()
            // tick's Boolean is the every callback's result, so the repeat gets false once the
            // countdown reaches zero; without a Wait no repeat is started.
            if (wait > 0) s.act.every(1000) { tick() }
            // Digits from the on-screen keypad go straight into the code boxes, and the boxes send
            // the code through their callback.
            s.pad(Keypad(c, "") { key -> boxes.key(key) })
        }
    }

    /**
     * Second-factor page with three views drawn by draw(): the six-digit authenticator code, a
     * recovery-code form, and an expired page. Each redraw replaces the stage, while the deadline
     * survives redraws and reopening through the SECOND draft.
     */
    fun loginCode(s: Screen) {
        val draft = Drafts.of(SECOND)
        val now = System.currentTimeMillis()
        // شروع مرحلهٔ دوم یک بار ثبت می‌شود؛ زمانِ آینده پذیرفته نیست.
        val at = draft["at"]?.toLongOrNull()?.takeIf { it <= now } ?: now
        draft["at"] = at.toString()
        // Mixes wall clock and elapsed time only once. If "at" was two minutes ago, until is
        // elapsedRealtime + 180,000 and left() starts at 180; a stored "at" older than five
        // minutes makes left() zero.
        val until = SystemClock.elapsedRealtime() + SECOND_MS - (now - at)
        // When the server marks this as a recovery login, the recovery view is chosen and stays
        // chosen across redraws until the user backs out of it.
        if (s.v.flag("Recovery")) draft["way"] = "recovery"
        fun left() = ((until - SystemClock.elapsedRealtime() + 999) / 1000).coerceAtLeast(0L)
        fun shown(t: Long) = String.format(Locale.US, "%02d:%02d", t / 60, t % 60)

        var issue = s.page.error
        // Computed before the first draw, so an expired draft goes straight to the expired page
        // and no timer is started.
        var over = left() == 0L
        // The once-a-second timer calls whatever onTick the current view installed, so each view
        // decides which widgets show the remaining time.
        var onTick: (Long) -> Unit = {}
        val mobile = ltr(Fa.mobileShown(s.v.str("Mobile")))
        val reset = s.v.flag("Reset")

        fun draw() {
            s.stage {
                with(root) {
                    val c = context
                    val look = Kit.look
                    title("ورود دومرحله‌ای")
                    sky(0.22f, 0.16f)
                    // Cleared on every redraw so the timer never writes into widgets of a replaced
                    // view; the recovery and code views install their own later.
                    onTick = {}
                    if (over) {
                        backToStart()
                        val size = codeRing(c)
                        val ring = Ring.gauge(c, size, null)
                        clockIn(ring, size, "مهلت این مرحله").text = shown(0L)
                        ring.contentDescription = "مهلت این مرحله تمام شد"
                        addView(ring, LinearLayout.LayoutParams(-1, -2))
                        text("مهلت این مرحله تمام شد", 18f, look.ink, true, head = true)
                        space(6)
                        text("مرحلهٔ دوم ورود 5 دقیقه باز می‌ماند. دوباره شمارهٔ موبایل و رمز عبور را وارد کنید.",
                            13.5f, look.ink2, head = true) { setLineSpacing(0f, 1.15f) }
                        dock { button("ورود") { this@stage.open("/login") } }
                    } else if (draft["way"] == "recovery") {
                        // Back in the recovery view returns to the code view by removing "way" and
                        // clearing the error, instead of leaving the page.
                        onBack {
                            draft.remove("way"); issue = ""
                            draw()
                        }
                        space(8)
                        question("ورود با کد بازیابی",
                            "یکی از 10 کدی را که هنگام روشن کردن ورود دومرحله‌ای گرفتید وارد کنید. هر کد فقط یک بار پذیرفته می‌شود.")
                        space(6)
                        if (reset) alert("رمز عبور تازه ثبت شد.", Tone.GOOD)
                        val rescue = field("کد بازیابی برای حساب $mobile", "", "7KQ2M-X9PD4", Kind.LATIN, 24, issue,
                            ltr = true)
                        // Keeps the filters the field already has and adds upper-casing, so typed
                        // recovery codes are shown in capitals.
                        rescue.input.filters = arrayOf<InputFilter>(*rescue.input.filters, InputFilter.AllCaps())
                        val read = text("", 12.5f, look.mut) { setPadding(0, Kit.dp(c, 4), 0, 0) }

                        /** وضعیت کد نوشته‌شده را زیر فیلد نشان می‌دهد. */
                        fun reading() {
                            // Rules.recovery returns null for a character that cannot be in a
                            // code, otherwise the normalised code, whose length picks the message:
                            // exactly 10 is complete, more is too long, fewer shows progress such
                            // as "4 از 10".
                            val code = Rules.recovery(rescue.input.text.toString())
                            if (code == null) {
                                read.text = "این نویسه در کد بازیابی نیست. کد 10 نویسه است، مثل " + ltr("7KQ2M-X9PD4")
                                read.setTextColor(look.warnText)
                            } else if (code.length == 10) {
                                read.text = "کد کامل است: " + ltr(Rules.recoveryShown(code))
                                read.setTextColor(look.greenText)
                            } else if (code.length > 10) {
                                read.text = "کد بازیابی 10 نویسه است؛ " + code.length + " نویسه نوشته‌اید."
                                read.setTextColor(look.warnText)
                            } else {
                                read.text = code.length.toString() +
                                    " از 10 نویسه. خط تیره و بزرگ و کوچک بودن حروف فرقی ندارد."
                                read.setTextColor(look.mut)
                            }
                        }

                        rescue.input.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(t: CharSequence?, start: Int, count: Int, added: Int) {}
                            override fun onTextChanged(t: CharSequence?, start: Int, removed: Int, count: Int) {}
                            override fun afterTextChanged(e: Editable?) { reading() }
                        })
                        reading()
                        space(8)
                        val remaining = note("", "clock")
                        // In this view only the note text shows the time; there is no ring to
                        // update.
                        onTick = { t -> remaining.text = shown(t) }
                        onTick(left())
                        note("اگر هم گوشی و هم کدهای بازیابی را از دست داده‌اید، با پشتیبانی صرافی تیرا تماس بگیرید.",
                            "support")
                        link("تماس با پشتیبانی", icon = "chat") { this@stage.open("/support") }
                        dock {
                            button("ورود") {
                                issue = ""
                                // Sends the normalised code; input with a disallowed character is
                                // sent as an empty code.
                                s.send("/login/recovery", "Code" to (Rules.recovery(rescue.input.text.toString()) ?: ""))
                            }
                        }
                    } else {
                        backToStart()
                        foot = 8
                        flex()
                        val size = codeRing(c)
                        // Created full, then set right away by onTick(left()) below to the real
                        // share of the five minutes.
                        val ring = Ring.gauge(c, size, 1f)
                        val clock = clockIn(ring, size, "تا پایان این مرحله")
                        addView(ring, LinearLayout.LayoutParams(-1, -2))
                        val lead = text((if (reset) "رمز عبور تازه ثبت شد. " else "") + "ورود به حساب " + mobile +
                            "\nکد 6 رقمی برنامهٔ احراز هویت گوشی‌تان را وارد کنید.",
                            13.5f, look.ink2, head = true) { setLineSpacing(0f, 1.1f) }
                        // The lead gets one extra line when the "new password saved" sentence is
                        // prepended, and shrinks from 13.5 down to 11 to fit.
                        Kit.fitLines(lead, if (reset) 3 else 2, 13.5f, 11f)

                        lateinit var boxes: CodeBoxes
                        // Set once the boxes send a code, so later keypad presses are ignored
                        // until a redraw builds new boxes with sent false again.
                        var sent = false
                        boxes = CodeBoxes(c) { code ->
                            sent = true
                            this@stage.send("/login/code", "Code" to code)
                        }
                        addView(boxes, LinearLayout.LayoutParams(-1, -2).apply { topMargin = Kit.dp(c, 6) })
                        val failed = issue.isNotEmpty()
                        val under = text(if (failed) issue else "این کد هر 30 ثانیه عوض می‌شود.",
                            12.5f, if (failed) look.redText else look.mut, head = true) { setLineSpacing(0f, 1.1f) }
                        Kit.fitLines(under, 2, 12.5f, 10.5f)
                        // کدِ ردشده: خانه‌ها تکان می‌خورند.
                        if (failed && s.page.status == 401) boxes.post { boxes.refuse() }
                        row {
                            link("ورود با کد بازیابی") {
                                // Switching to recovery is stored in the draft, so a later redraw
                                // or reopening within the deadline still shows the recovery view.
                                draft["way"] = "recovery"; issue = ""
                                draw()
                            }
                        }
                        flex()
                        // Ring share is seconds left over 300; for example, 75 seconds gives 0.25.
                        onTick = { t ->
                            clock.text = shown(t)
                            ring.setFraction(t.toFloat() / (SECOND_MS / 1000))
                        }
                        onTick(left())
                        pad(Keypad(c, "") { key -> if (!sent) boxes.key(key) })
                    }
                }
            }
        }

        draw()
        // تا پایان مهلت هر ثانیه؛ در پایان، صفحهٔ «مهلت تمام شد».
        if (!over) s.act.every(1000) {
            // At zero, over is set and the page is redrawn as expired, and false is returned;
            // otherwise only the current view's onTick updates and true is returned.
            val t = left()
            if (t == 0L) {
                over = true
                draw()
                false
            } else {
                onTick(t)
                true
            }
        }
    }

    fun password(s: Screen) {
        with(s.root) {
            // An empty Base falls back to "/forgot", so the form posts to "/forgot/password".
            val base = s.v.str("Base").ifEmpty { "/forgot" }
            s.title("رمز عبور تازه")
            s.backToStart("/forgot")
            s.fresh()
            passwordForm(s, "$base/password", "رمز عبور جدید", "ذخیرهٔ رمز و ورود",
                "با ذخیرهٔ رمز تازه، همهٔ دستگاه‌های دیگر از حساب خارج می‌شوند. اگر ورود دومرحله‌ای حساب روشن باشد، بعد از این کد برنامهٔ احراز هویت هم پرسیده می‌شود.")
        }
    }

    fun gatePassword(s: Screen) {
        with(s.root) {
            s.title("ثبت‌نام")
            s.act.bar.rooted = true
            // Reads the first two digit runs of StepOf, so "2 از 4" calls steps(2, 4); text
            // without two numbers shows no step indicator.
            val step = Regex("(\\d+)\\D+(\\d+)").find(s.v.str("StepOf"))
            if (step != null) s.steps(step.groupValues[1].toInt(), step.groupValues[2].toInt())
            alert(s.v.str("Warn"), Tone.WARN, "درخواست احراز هویت شما در صف بررسی است")
            passwordForm(s, "/signup/password", "انتخاب رمز عبور", "ساخت حساب و ورود",
                "با همین رمز وارد حساب می‌شوید. اگر این ثبت‌نام در دستگاه دیگری هم باز است، آنجا بسته می‌شود.")
        }
    }

    /**
     * Shared new-password form: two password fields, live rule marks, and a submit button in the
     * dock that posts Mobile, Password and Again to action.
     */
    private fun LinearLayout.passwordForm(s: Screen, action: String, ask: String, label: String, after: String) {
        val c = context
        val look = Kit.look
        val mobile = s.v.str("Mobile")
        val error = s.page.error
        // خطای تکرار زیر فیلد دوم، خطای رمز زیر فیلد اول، بقیه بالای فرم.
        val both = error.contains("تکرار")
        // Routes the server error by its text: one containing «تکرار» goes under the repeat field,
        // one starting with «رمز عبور» goes under the first field, and anything else becomes an
        // alert above the form.
        val first = !both && error.startsWith("رمز عبور")
        space(8)
        question(ask, "برای شمارهٔ " + ltr(Fa.mobileShown(mobile)))
        space(6)
        if (!both && !first) alert(error, Tone.BAD)
        val newPass = field("رمز عبور", kind = Kind.PASSWORD, max = 128, error = if (first) error else "", icon = "lock")
        // Each pair is a mark holder and its label, in the same order as the three rules and as
        // the met list in rules().
        val checks = ArrayList<Pair<FrameLayout, TextView>>()
        column {
            for (rule in listOf("رمز بلند", "حروف و عدد", "متفاوت با شمارهٔ موبایل")) {
                row(8) {
                    val box = FrameLayout(c)
                    addView(box, LinearLayout.LayoutParams(Kit.dp(c, 18), Kit.dp(c, 18)))
                    checks.add(box to text(rule, 12.5f, look.mut))
                }
            }
        }

        /** نشانِ هر قاعدهٔ رمز را با متن فعلی هماهنگ می‌کند. */
        fun rules() {
            val typed = newPass.input.text.toString()
            val p = Rules.password(typed, mobile)
            // The third rule also needs some text, since an empty password would otherwise count
            // as different from the mobile.
            val met = listOf(p.long, p.mixed, p.notMobile && typed.isNotEmpty())
            checks.forEachIndexed { i, (box, name) ->
                box.removeAllViews()
                // The mark is rebuilt on every keystroke rather than updated in place.
                box.addView(Mark(c, if (met[i]) "done" else "todo", size = 18f), FrameLayout.LayoutParams(-1, -1))
                name.setTextColor(if (met[i]) look.ink2 else look.mut)
                (name.parent as View).contentDescription = "${name.text}" + if (met[i]) ": رعایت شده" else ": هنوز نه"
            }
        }

        newPass.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(t: CharSequence?, start: Int, count: Int, added: Int) {}
            override fun onTextChanged(t: CharSequence?, start: Int, removed: Int, count: Int) {}
            override fun afterTextChanged(e: Editable?) { rules() }
        })
        // Run once so the marks show their unmet state before anything is typed.
        rules()
        val sure = field("تکرار رمز عبور", kind = Kind.PASSWORD, max = 128, error = if (both) error else "", icon = "lock")
        space(8)
        note(after)

        // Assigned inside dock below; the Done action reads it only when the keyboard fires, by
        // which time the dock has built the button.
        lateinit var go: TextView
        newPass.input.imeOptions = EditorInfo.IME_ACTION_NEXT
        sure.input.imeOptions = EditorInfo.IME_ACTION_DONE
        // Done on the repeat field presses the submit button, while Next on the first field moves
        // focus to the repeat field.
        sure.input.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                go.performClick()
                true
            } else false
        }
        s.dock {
            go = button(label) {
                s.send(action, "Mobile" to mobile, "Password" to newPass.input.text.toString(),
                    "Again" to sure.input.text.toString())
            }
        }
    }

    fun forgot(s: Screen) {
        with(s.root) {
            s.title("بازیابی رمز عبور")
            s.backToStart()
            s.fresh()
            space(8)
            question("شمارهٔ موبایل حساب", "کد تأیید برایتان پیامک می‌شود؛ بعد رمز عبور تازه را انتخاب می‌کنید.")
            space(10)
            alert(s.page.error, Tone.BAD)
            // The signup link appears only when the page values ask for it.
            if (s.v.flag("ShowSignup")) link("ثبت‌نام") { s.open("/signup") }
            val mobile = field("شمارهٔ موبایل", s.v.str("Mobile"), "0912 345 6789", Kind.NUMBER, 16, icon = "mobile")
            space(4)
            // Built with the form so the captcha is fetched while the user types the number.
            val robot = Robot(s, this)
            s.dock {
                button("ارسال کد تأیید") {
                    // Posts to "/forgot" only when a captcha answer came back; a null answer sends
                    // nothing and leaves the form as it is.
                    robot.spend { got ->
                        if (got != null) s.send("/forgot", "Mobile" to mobile.input.text.toString(),
                            "Captcha" to got.first, "Answer" to got.second)
                    }
                }
            }
        }
    }

    fun message(s: Screen) {
        with(s.root) {
            val look = Kit.look
            // A signed-in user (act.me present) goes back to "/", anyone else to "/login".
            val alive = s.act.me != null
            // Status 500 or above switches the page to the alert icon, warning colour, darker sky
            // and a "try again" button.
            val stormy = s.page.status >= 500
            val heading = s.v.str("Heading").ifEmpty { s.page.title }
            // The bar title is left empty when it would only repeat the heading; the heading
            // itself falls back to the page title.
            s.title(if (s.page.title != heading) s.page.title else "")
            s.sky(0.26f, if (stormy) 0.12f else 0.0f)
            calm(if (stormy) "alert" else "info", heading, s.v.str("Text"), if (stormy) look.warnText else look.ice)
            s.dock {
                button(if (stormy) "تلاش دوباره" else "بازگشت") { s.open(if (alive) "/" else "/login") }
            }
        }
    }

    /** تأیید ربات‌نبودن؛ پاسخ تا ۴ دقیقه برای یک بار مصرف نگه داشته می‌شود. */
    private class Robot(private val s: Screen, host: LinearLayout) {
        /**
         * answer and at hold the last fetched pair and when it arrived; then is a caller waiting
         * for a fetch; working stops a second fetch while one is running.
         */
        private var answer: Pair<String, String>? = null
        private var at = 0L
        private var then: ((Pair<String, String>?) -> Unit)? = null
        private var working = false
        private val state: TextView
        private val mark: FrameLayout

        init {
            val c = host.context
            lateinit var st: TextView
            lateinit var mk: FrameLayout
            host.row(10) {
                mk = FrameLayout(c)
                addView(mk, LinearLayout.LayoutParams(Kit.dp(c, 22), Kit.dp(c, 22)))
                st = text("", 13f, Kit.look.mut)
            }
            state = st
            mark = mk
            // Fetching starts as soon as the row is built, so an answer is usually ready before
            // the first spend.
            find()
        }

        private fun show(kind: String, word: String, ink: Int) {
            mark.removeAllViews()
            mark.addView(Mark(mark.context, kind), FrameLayout.LayoutParams(-1, -1))
            state.text = word
            state.setTextColor(ink)
        }

        private fun find() {
            // While a fetch runs a new call is ignored; a spend made in the meantime only replaces
            // then, so the running fetch serves just the latest caller.
            if (working) return
            working = true
            show("wait", "در حال تأیید…", Kit.look.mut)
            s.act.aside(
                { s.act.api.captcha() },
                { got ->
                    working = false
                    answer = got
                    at = SystemClock.elapsedRealtime()
                    val look = Kit.look
                    // A failed fetch shows the empty mark with no text; the user's next tap starts
                    // a new fetch through spend.
                    if (got != null) show("done", "تأیید شد", look.greenText) else show("todo", "", look.mut)
                    val fire = then
                    // A waiting caller consumes the result at once, so answer is cleared and the
                    // pair is never handed out twice; a null result is passed on as is.
                    if (fire != null) {
                        then = null
                        answer = null
                        fire(got)
                    }
                },
            )
        }

        fun spend(use: (Pair<String, String>?) -> Unit) {
            val got = answer
            // An answer younger than 240,000 ms is used once and cleared; for example, one fetched
            // five minutes ago is dropped and a new fetch starts.
            if (got != null && SystemClock.elapsedRealtime() - at < 4 * 60_000L) {
                answer = null
                use(got)
                return
            }
            // The caller is saved and fired by find's result, so spend never blocks and may call
            // use later, with null if the fetch fails.
            then = use
            find()
        }
    }
}
