/*
 * Builds the account security screens from the screen's JSON object `v`, and sends the user's
 * actions back to the server. `page` picks one builder from the "lock" query or the fragment, and
 * each builder adds views to the screen root or to a rebuilt stage. Changes go to
 * "/panel/security?lock=..." through `post` with a field map, and moves between pages go through
 * `act.open`. The second-step, setup and email pages keep local variables that a nested `draw()`
 * closure reads, so a local choice rebuilds the stage with no server round trip. `codeSent`
 * carries one fact from the email code submit to the next render of the pending view.
 */
package com.calnetec.app.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Otp
import com.calnetec.app.core.Qr
import com.calnetec.app.core.flag
import com.calnetec.app.core.list
import com.calnetec.app.core.num
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.core.strings
import com.calnetec.app.core.time
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Keypad
import com.calnetec.app.ui.QrView
import com.calnetec.app.ui.Kind
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Ring
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.button
import com.calnetec.app.ui.cap
import com.calnetec.app.ui.card
import com.calnetec.app.ui.column
import com.calnetec.app.ui.copyLine
import com.calnetec.app.ui.field
import com.calnetec.app.ui.fold
import com.calnetec.app.ui.link
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.line
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.note
import com.calnetec.app.ui.question
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.summary
import com.calnetec.app.ui.text
import org.json.JSONObject

// The account security pages: an index and the second-step, email, password,
// device and sign-in pages behind it, chosen by the "lock" query or the fragment.
object Security {

  /**
   * Shown as a tip on the read-only, confirmed and entry branches of the email page, but not on
   * the removal form or the pending-code view.
   */
  private const val PURPOSE = "\u0627\u06cc\u0645\u06cc\u0644 \u0641\u0642\u0637 \u0628\u0631\u0627\u06cc \u0647\u0634\u062f\u0627\u0631\u0647\u0627\u06cc \u0627\u0645\u0646\u06cc\u062a\u06cc \u062d\u0633\u0627\u0628 \u0627\u0633\u062a: \u0631\u0648\u0634\u0646 \u06cc\u0627 \u062e\u0627\u0645\u0648\u0634 \u0634\u062f\u0646 \u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc\u060c \u062a\u063a\u06cc\u06cc\u0631 \u06cc\u0627 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0631\u0645\u0632 \u0648 \u062a\u063a\u06cc\u06cc\u0631 \u0647\u0645\u06cc\u0646 \u0627\u06cc\u0645\u06cc\u0644. \u0647\u06cc\u0686\u200c\u0648\u0642\u062a \u0631\u0627\u0647 \u0648\u0631\u0648\u062f \u06cc\u0627 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0631\u0645\u0632 \u0646\u06cc\u0633\u062a."
  /**
   * Closing tip of the sign-ins page; `signIns` returns the view that shows it.
   */
  private const val WHY = "\u0647\u0631 \u0648\u0631\u0648\u062f \u0628\u0647 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627\u060c \u0645\u0648\u0641\u0642 \u06cc\u0627 \u0646\u0627\u0645\u0648\u0641\u0642\u060c \u0628\u0627 \u0632\u0645\u0627\u0646\u060c \u0646\u0634\u0627\u0646\u06cc \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc (IP) \u0648 \u062f\u0633\u062a\u06af\u0627\u0647\u0634 \u0627\u06cc\u0646\u062c\u0627 \u0645\u06cc\u200c\u0622\u06cc\u062f. \u0648\u0631\u0648\u062f \u0646\u0627\u0645\u0648\u0641\u0642\u06cc \u06a9\u0647 \u06a9\u0627\u0631 \u0634\u0645\u0627 \u0646\u0628\u0648\u062f\u0647 \u06cc\u0639\u0646\u06cc \u06a9\u0633\u06cc \u0631\u0645\u0632 \u0634\u0645\u0627 \u0631\u0627 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a."

  // Whether a refusal on the email code page is about a code just sent;
  // read once and cleared.
  internal var codeSent = false

  /**
   * Entry point for the security route; any value from `which` that matches no case, the empty
   * string included, renders the index.
   */
  fun page(s: Screen) {
    // Dispatches on the single string `which` returns, so exactly one builder runs for each
    // render.
    when (which(s)) {
      "2fa" -> twoStep(s)
      "email" -> email(s)
      "password" -> password(s)
      "devices" -> devices(s)
      "signins" -> signIns(s)
      else -> index(s)
    }
  }

  /** Which security page is open: an explicit question wins, else the fragment. */
  private fun which(s: Screen): String {
    // A non-empty "lock" query is returned unchanged and overrides the fragment, so an unknown
    // lock value reaches the `else` branch of `page` and renders the index.
    val lock = s.query("lock")
    if (lock.isNotEmpty()) return lock
    // Maps a fragment name to a page key. No fragment here maps to "2fa", so only the query can
    // open the second-step page.
    return when (s.frag()) {
      "twostep" -> ""
      "email" -> "email"
      "history" -> "signins"
      "password" -> "password"
      "devices" -> "devices"
      else -> ""
    }
  }

  /**
   * Password field shared by the second-step forms, the password page and the email forms; it
   * accepts up to 128 characters.
   */
  private fun LinearLayout.current(): Field =
    field("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0641\u0639\u0644\u06cc", kind = Kind.PASSWORD, max = 128, icon = "lock")

  /**
   * Authenticator code field, Latin and monospace, capped at 24 characters. Callers add it only
   * when the second step is on, or on forms that always need it.
   */
  private fun LinearLayout.second(): Field =
    field(
      "\u06a9\u062f \u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a",
      hint = "123456",
      kind = Kind.LATIN,
      max = 24,
      help = "\u06cc\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u06a9\u062f\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc",
      icon = "shield",
      monospace = true,
    )

  /**
   * Wraps `note` and re-pads the note's parent rather than the text itself. The cast assumes
   * `note` places the TextView inside a parent View.
   */
  private fun LinearLayout.tip(s: String, icon: String = "info", tone: Tone = Tone.PLAIN): TextView {
    // `note` returns the TextView; its parent is the container whose padding is replaced below.
    val view = note(s, icon, tone)
    (view.parent as View).setPadding(
      Kit.dp(context, 6),
      Kit.dp(context, 4),
      Kit.dp(context, 6),
      Kit.dp(context, 8),
    )
    // Returns the TextView so that callers such as `signIns` can pass it on as their own result.
    return view
  }

  // --- index ---------------------------------------------------------------

  private fun index(s: Screen): LinearLayout {
    // The index draws straight onto the screen root with no stage. This differs from the stateful
    // pages, which rebuild through `stage`.
    val root = s.root
    val v = s.v
    val ctx = root.context
    val look = Kit.look
    // A missing TwoStep object becomes an empty JSONObject, so the reads below get the helpers'
    // defaults instead of failing on null.
    val two = v.obj("TwoStep") ?: JSONObject()
    val on = two.flag("")
    val mail = v.obj("Email") ?: JSONObject()
    val email = mail.str("Address")
    // A pending address is used only as a fallback label when no confirmed address exists.
    val pending = mail.str("Pending")

    s.title("\u0627\u0645\u0646\u06cc\u062a \u062d\u0633\u0627\u0628")
    s.sky(0.16f)

    root.alert(s.page.error, Tone.BAD)

    // The lost-phone warning appears here and again on the second-step overview, both driven by
    // the same top-level flag.
    if (v.flag("LostPhone")) {
      root.alert(
        "\u0627\u06af\u0631 \u06af\u0648\u0634\u06cc \u0631\u0627 \u06af\u0645 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f \u06cc\u0627 \u0639\u0648\u0636 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u060c \u0628\u0627 \u06cc\u06a9 \u06a9\u062f \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062f\u06cc\u06af\u0631 \u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc \u0631\u0627 \u062e\u0627\u0645\u0648\u0634 \u06a9\u0646\u06cc\u062f \u0648 \u0628\u0639\u062f \u0628\u0627 \u06af\u0648\u0634\u06cc \u062a\u0627\u0632\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0631\u0648\u0634\u0646\u0634 \u06a9\u0646\u06cc\u062f.",
        Tone.WARN,
      )
    }

    val stops = listOf(
      Ring.Stop("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631", "done"),
      Ring.Stop("", if (on) "done" else "todo"),
      Ring.Stop("", if (email.isNotEmpty()) "done" else "todo"),
    )
    // Counts done stops. For example, second step on and no confirmed email gives 2 of 3.
    val safe = stops.count { it.state == "done" }
    // The stops go to `Ring.locks` in the reverse of the order listed above.
    val ring = Ring.locks(ctx, stops.reversed())
    // Puts the done count and the total inside the ring, one above the other.
    ring.addView(column(ctx) {
      text("$safe", 22f, look.ink2) {}
      text("${stops.size}", 13f, look.mut) {}
    })
    // Prepends the counts to the description `Ring.locks` already set, so accessibility users hear
    // the count before that text.
    ring.contentDescription =
      "$safe${stops.size} \u0642\u0641\u0644 \u062d\u0633\u0627\u0628 \u0631\u0648\u0634\u0646 \u0627\u0633\u062a. ${ring.contentDescription}"
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
    root.addView(ring, LinearLayout.LayoutParams(-1, -2))

    root.space(10)
    root.card(14) {
      summary {
        line("رمز عبور", "•".repeat(10))
        // Three cases: on shows the enabled time; off with OffBy "admin" shows the time it was
        // switched off; any other off state shows a plain label.
        line(
          "ورود دوم‌مرحله‌ای",
          if (on) "روشن از ${two.time("Since")}"
          else if (two.str("OffBy") == "admin") "خاموش شده توسط صرافی ${two.time("OffAt")}" else "خاموش",
        )
        // Falls back from the confirmed address to the pending one, then to a fixed placeholder.
        line("ایمیل", if (email.isNotEmpty()) email else if (pending.isNotEmpty()) pending else "ثبت نشده")
      }
      row(10) {
        // Both buttons reopen this screen with a "lock" query, which `which` then prefers over the
        // fragment.
        button("ورود دوم‌مرحله‌ای و کدهای بازیابی", Btn.LINE, "") {
          s.act.open("/panel/security?lock=2fa", false)
        }
        button("رمز عبور", Btn.LINE, "") {
          s.act.open("/panel/security?lock=password", false)
        }
      }
    }

    // The activity card is the last view added, and the method returns it.
    root.cap("\u0641\u0639\u0627\u0644\u06cc\u062a \u062d\u0633\u0627\u0628")
    return root.card(14) {
      // `rows` shows a placeholder line when SignIns is empty or missing.
      rows(v.list("SignIns"))
      link("بازبینی فعالیت ورود", look.ink2, "clock", true) {
        s.act.open("/panel/security?lock=signins", false)
      }
      link("دستگاه‌های فعال", look.ink2, "mobile", true) {
        s.act.open("/panel/security?lock=devices", false)
      }
    }
  }

  // --- second step ---------------------------------------------------------

  private fun twoStep(s: Screen) {
    val v = s.v
    // As on the index, a missing TwoStep object falls back to an empty JSONObject.
    val two = v.obj("TwoStep") ?: JSONObject()
    val on = two.flag("")
    // The codes and off forms only open when second step is on.
    var open = ""
    // The server may ask for the codes form or the off form through "Open". The request is
    // honoured only when the second step is on; any other value leaves the overview.
    if (on) {
      val asked = v.str("Open")
      if (asked == "codes" || asked == "off") open = asked
    }
    // `var` so local navigation can clear a server error before redrawing. Otherwise an error from
    // one form would show on another.
    var error = v.str("TwoStepError")

    // Rebuilds the whole stage from `open` and `error`. The back handlers and links set those
    // values first and then call `draw` again.
    fun draw() {
      s.stage {
        title("\u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc")
        with(root) {
          val look = Kit.look
          space(4)
          alert(page.error, Tone.BAD)
          // Four states: off shows the enable form; "codes" and "off" show their confirm forms;
          // anything else shows the on overview.
          if (!on) {
            state(false, "\u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc")
            if (two.str("OffBy") == "admin") {
              alert(
                "\u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u062f\u0631 ${two.time("OffAt")} \u062a\u0648\u0633\u0637 \u0635\u0631\u0627\u0641\u06cc \u0646\u0648\u0631\u0648\u06cc\u06a9 \u062e\u0627\u0645\u0648\u0634 \u0634\u062f. \u0627\u06af\u0631 \u0634\u0645\u0627 \u0686\u0646\u06cc\u0646 \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u06cc \u0646\u062f\u0627\u062f\u0647\u200c\u0627\u06cc\u062f\u060c \u0647\u0645\u06cc\u0646 \u062d\u0627\u0644\u0627 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0647\u06cc\u062f \u0648 \u0628\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f.",
                Tone.WARN,
              )
            }
            text(
              "\u0628\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0631\u062f\u0646 \u0622\u0646\u060c \u0628\u0631\u0627\u06cc \u0648\u0631\u0648\u062f \u0628\u0639\u062f \u0627\u0632 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u06a9\u062f 6 \u0631\u0642\u0645\u06cc \u06cc\u06a9 \u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a \u0631\u0648\u06cc \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 (\u0645\u062b\u0644 ${ltr("Google\u00a0Authenticator")}) \u0647\u0645 \u0644\u0627\u0632\u0645 \u0627\u0633\u062a\u061b \u06a9\u0633\u06cc \u06a9\u0647 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0634\u0645\u0627 \u0631\u0627 \u0628\u062f\u0627\u0646\u062f\u060c \u0628\u062f\u0648\u0646 \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u0646\u0645\u06cc\u200c\u0634\u0648\u062f.",
              13.5f,
              look.ink2,
            ) {}
            space(6)
            alert(error, Tone.BAD)
            // The enable form asks only for the current password; the authenticator code comes
            // later, on the setup page.
            val pin = current()
            space(6)
            tip("\u06a9\u062f \u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u067e\u06cc\u0627\u0645\u06a9 \u0646\u0645\u06cc\u200c\u0634\u0648\u062f: \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0628\u0627 \u067e\u06cc\u0627\u0645\u06a9 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f\u060c \u067e\u0633 \u06a9\u062f \u067e\u06cc\u0627\u0645\u06a9\u06cc \u0645\u0631\u062d\u0644\u0647\u0654 \u062f\u0648\u0645 \u0628\u0647 \u062d\u0633\u0627\u0628 \u0646\u0645\u06cc\u200c\u0622\u06cc\u062f.")
            // Starts setup by posting Phase "setup" with the password. The server's reply decides
            // the next page.
            dock {
              button("ادامه و ساخت کدهای بازیابی", Btn.PRIMARY, "arrow") {
                this@stage.post("/panel/security?lock=2fa", {
                  it["Phase"] = "setup"
                  it["Pin"] = pin.value
                }, resend = true)
              }
            }
          } else if (open == "codes") {
            // Back returns to the overview locally and clears `error`, so a refusal from this form
            // does not follow the user.
            onBack { open = ""; error = ""; draw() }
            question(
              "\u0633\u0627\u062e\u062a \u06a9\u062f\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062a\u0627\u0632\u0647",
              "\u06a9\u062f\u0647\u0627\u06cc \u0642\u0628\u0644\u06cc \u062f\u06cc\u06af\u0631 \u06a9\u0627\u0631 \u0646\u0645\u06cc\u200c\u06a9\u0646\u0646\u062f \u0648 \u06a9\u062f\u0647\u0627\u06cc \u062a\u0627\u0632\u0647 \u0641\u0642\u0637 \u06cc\u06a9 \u0628\u0627\u0631 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f.",
            )
            space(6)
            alert(error, Tone.BAD)
            // Rebuilding codes needs both the password and a current code from `second`.
            val pin = current()
            val code = second()
            dock {
              button("ساخت کدهای تازه", Btn.PRIMARY, "arrow") {
                this@stage.post("/panel/security?lock=2fa", {
                  it["Phase"] = "rebuild"
                  it["Pin"] = pin.value
                  it["Code"] = code.value
                }, resend = true)
              }
            }
          } else if (open == "off") {
            // Same local back behaviour as the codes form.
            onBack { open = ""; error = ""; draw() }
            question(
              "\u062e\u0627\u0645\u0648\u0634 \u06a9\u0631\u062f\u0646 \u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc",
              "\u0628\u0639\u062f \u0627\u0632 \u062e\u0627\u0645\u0648\u0634 \u0634\u062f\u0646\u060c \u0648\u0631\u0648\u062f \u0641\u0642\u0637 \u0628\u0627 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0627\u0633\u062a \u0648 \u06a9\u062f\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062f\u06cc\u06af\u0631 \u06a9\u0627\u0631 \u0646\u0645\u06cc\u200c\u06a9\u0646\u0646\u062f.",
            )
            space(6)
            alert(error, Tone.BAD)
            // Switching off needs the same two inputs as rebuilding codes, but posts Phase "off".
            val pin = current()
            val code = second()
            dock {
              button("خاموش کردن ورود دومرحله‌ای", Btn.DANGER, "shield") {
                this@stage.post("/panel/security?lock=2fa", {
                  it["Phase"] = "off"
                  it["Pin"] = pin.value
                  it["Code"] = code.value
                }, resend = true)
              }
            }
          } else {
            state(true, "\u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc")
            text(
              "${two.time("Since")} \u0631\u0648\u0634\u0646 \u0627\u0633\u062a: \u0628\u0631\u0627\u06cc \u0648\u0631\u0648\u062f\u060c \u0628\u0639\u062f \u0627\u0632 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u06a9\u062f 6 \u0631\u0642\u0645\u06cc \u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0647\u0645 \u0644\u0627\u0632\u0645 \u0627\u0633\u062a.",
              13.5f,
              look.ink2,
            ) {}
            space(10)
            alert(error, Tone.BAD)
            // The lost-phone warning takes precedence. Otherwise a warning appears when 3 or fewer
            // codes remain: 3 warns, 4 does not.
            val left = two.num("CodesLeft")
            if (v.flag("LostPhone")) {
              alert(
                "\u0627\u06af\u0631 \u06af\u0648\u0634\u06cc \u0631\u0627 \u06af\u0645 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f \u06cc\u0627 \u0639\u0648\u0636 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f\u060c \u0628\u0627 \u06cc\u06a9 \u06a9\u062f \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062f\u06cc\u06af\u0631 \u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc \u0631\u0627 \u062e\u0627\u0645\u0648\u0634 \u06a9\u0646\u06cc\u062f \u0648 \u0628\u0639\u062f \u0628\u0627 \u06af\u0648\u0634\u06cc \u062a\u0627\u0632\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0631\u0648\u0634\u0646\u0634 \u06a9\u0646\u06cc\u062f.",
                Tone.WARN,
              )
            } else if (left <= 3L) {
              alert(
                "\u06a9\u062f\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0634\u0645\u0627 \u06a9\u0645 \u0634\u062f\u0647 \u0627\u0633\u062a\u061b \u06a9\u062f\u0647\u0627\u06cc \u062a\u0627\u0632\u0647 \u0628\u0633\u0627\u0632\u06cc\u062f.",
                Tone.WARN,
              )
            }
            summary {
              line("کد باقی‌مانده", "$left")
            }
            // These links only change local state and redraw; nothing is posted until the form's
            // dock button is used.
            card(14) {
              link(
                "\u0633\u0627\u062e\u062a \u06a9\u062f\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062a\u0627\u0632\u0647",
                look.ink2, "", true,
              ) { open = "codes"; error = ""; draw() }
              link(
                "\u062e\u0627\u0645\u0648\u0634 \u06a9\u0631\u062f\u0646 \u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc",
                look.redText, "", true,
              ) { open = "off"; error = ""; draw() }
            }
          }
        }
      }
    }

    draw()
  }

  /**
   * One row with a label and, when `said` is true, an on/off word. `on` picks the colours of both
   * texts.
   */
  private fun LinearLayout.state(on: Boolean, words: String, said: Boolean = true) {
    row(10) {
      gravity = Gravity.CENTER_VERTICAL
      text(words, 14.5f, if (on) Kit.look.ink2 else Kit.look.mut) {}
      if (said) {
        text(
          if (on) "\u0631\u0648\u0634\u0646" else "\u062e\u0627\u0645\u0648\u0634",
          12.5f,
          if (on) Kit.look.ink2 else Kit.look.redText,
        ) {}
      }
    }
  }

  /** The two enabling stages: adding the key to an authenticator, then its first code. */
  fun setup(s: Screen) {
    // Second-step enrolment in two local steps: add the key to an app, then confirm its first
    // code.
    val v = s.v
    val secret = v.str("Secret")
    // `groups` is the value shown to the user; `secret` is passed alongside it to `copyLine`.
    val groups = Otp.bare(secret)
    // `me` may be null or lack "mobile"; the URI then gets an empty account label.
    val phone = s.act.me?.str("mobile")
    val uri = Otp.uri("Norvik", phone ?: "", groups)
    // Starts at step 2 when the page carries an error, so a refused confirmation returns straight
    // to code entry with the refusal shown.
    var step = if (s.page.error.isNotEmpty()) 2 else 1
    var error = s.page.error

    // Leaving always goes back to the second-step page.
    fun leave() { s.act.open("/panel/security?lock=2fa", false) }

    fun draw() {
      s.stage {
        secure()
        title("\u0648\u0631\u0648\u062f \u062f\u0648\u0645\u0631\u062d\u0644\u0647\u200c\u0627\u06cc")
        // Shows progress as step `step` of 2.
        steps(step, 2)
        with(root) {
          val ctx = context
          // Built once per draw and reused as a tip on both steps.
          val expiry =
            "\u0627\u06cc\u0646 \u0635\u0641\u062d\u0647 \u062a\u0627 ${v.num("Minutes")} \u062f\u0642\u06cc\u0642\u0647\u0654 \u062f\u06cc\u06af\u0631 \u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a."
          space(4)
          if (step == 1) {
            // On step 1, back leaves the flow entirely; on step 2 it returns to step 1.
            onBack { leave() }
            question(
              "\u062d\u0633\u0627\u0628 \u0631\u0627 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a \u0627\u0636\u0627\u0641\u0647 \u06a9\u0646\u06cc\u062f",
              "\u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0627\u06cc \u0645\u062b\u0644 ${ltr("Google\u00a0Authenticator")}${ltr("Microsoft\u00a0Authenticator")} \u0644\u0627\u0632\u0645 \u0627\u0633\u062a\u061b \u0647\u0631 \u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u062f\u06cc\u06af\u0631\u06cc \u0628\u0627 \u06a9\u062f 6 \u0631\u0642\u0645\u06cc 30 \u062b\u0627\u0646\u06cc\u0647\u200c\u0627\u06cc \u0647\u0645 \u06a9\u0627\u0631 \u0645\u06cc\u200c\u06a9\u0646\u062f.",
            )
            space(8)
            // Hands the URI built above to `act.open`.
            button(
              "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u062f\u0631 \u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a",
              Btn.LINE,
              "",
            ) { this@stage.act.open(uri, false) }
            space(6)
            cap("\u06cc\u0627 \u062f\u0631 \u0628\u0631\u0646\u0627\u0645\u0647 \u00ab\u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u06a9\u0644\u06cc\u062f\u00bb (${ltr("Enter\u00a0a\u00a0setup\u00a0key")}) \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f\u061b \u0646\u0648\u0639: \u0628\u0631 \u0627\u0633\u0627\u0633 \u0632\u0645\u0627\u0646")
            copyLine("", groups, secret, true, "\u06a9\u067e\u06cc \u06a9\u0644\u06cc\u062f")
            // `Qr.encode` may return null. The QR fold is then left out, and the open button and
            // copyable key remain.
            val module = Qr.encode(uri)
            if (module != null) {
              fold("\u06a9\u062f QR \u0628\u0631\u0627\u06cc \u0627\u0633\u06a9\u0646 \u0628\u0627 \u06af\u0648\u0634\u06cc \u062f\u06cc\u06af\u0631") {
                // The QR view is a 184 dp square, centred horizontally.
                val side = Kit.dp(ctx, 184)
                addView(
                  QrView(ctx, module, "کد QR افزودن حساب صرافی نمونه به برنامهٔ احراز هویت"),
                  LinearLayout.LayoutParams(side, side).also { it.gravity = Gravity.CENTER_HORIZONTAL },
                )
              }
            }
            tip(expiry, "clock")
            dock {
              // Continuing posts nothing; it switches to step 2 and clears any error before
              // redrawing.
              button("ادامه", Btn.PRIMARY, "arrow") { step = 2; error = ""; draw() }
            }
          } else {
            onBack { step = 1; error = ""; draw() }
            question(
              "\u06a9\u062f 6 \u0631\u0642\u0645\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f",
              "\u06a9\u062f\u06cc \u06a9\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0631\u0627\u06cc \u00abNorvik\u00bb \u0646\u0634\u0627\u0646 \u0645\u06cc\u200c\u062f\u0647\u062f\u061b \u0647\u0631 30 \u062b\u0627\u0646\u06cc\u0647 \u0639\u0648\u0636 \u0645\u06cc\u200c\u0634\u0648\u062f.",
            )
            space(12)
            lateinit var boxes: CodeBoxes
            // Posts Phase "confirm" with whatever code CodeBoxes passes to its callback. A refusal
            // comes back as `page.error`, which reopens step 2.
            boxes = CodeBoxes(ctx) { code ->
              this@stage.post("/panel/security?lock=2fa", {
                it["Phase"] = "confirm"
                it["Code"] = code
              }, resend = true)
            }
            addView(boxes, LinearLayout.LayoutParams(-1, -2))
            // Shows the error under the boxes and marks the boxes as refused.
            refusal(boxes, error)
            row {
              // Clears the boxes and moves focus back to them. Nothing is posted.
              button("ارسال دوباره", Btn.PLAIN, "refresh") { boxes.key("clear"); boxes.requestFocus() }
            }
            tip(
              "\u0628\u0639\u062f \u0627\u0632 \u062a\u0623\u06cc\u06cc\u062f\u060c 10 \u06a9\u062f \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0645\u06cc\u200c\u0628\u06cc\u0646\u06cc\u062f \u0648 \u0627\u0632 \u062f\u0633\u062a\u06af\u0627\u0647\u200c\u0647\u0627\u06cc \u062f\u06cc\u06af\u0631 \u062e\u0627\u0631\u062c \u0645\u06cc\u200c\u0634\u0648\u06cc\u062f. $expiry",
              "clock",
            )
            // The on-screen keypad sends each key to the boxes, the same entry point the clear
            // button uses.
            pad(Keypad(ctx, "") { boxes.key(it) })
          }
        }
      }
    }

    draw()
  }

  /**
   * Does nothing when `err` is empty. Otherwise it adds a red centred line, and when `ofCode` is
   * true it also calls `refuse` on the boxes.
   */
  private fun LinearLayout.refusal(boxes: CodeBoxes, err: String, ofCode: Boolean = true) {
    if (err.isEmpty()) return
    text(err, 12.5f, Kit.look.redText, center = true) {}
    // `View.post` defers `refuse` to a later pass of the UI thread, after the boxes added by the
    // caller are attached.
    if (ofCode) boxes.post { boxes.refuse() }
  }

  /** The issued recovery codes, shown once. */
  fun codes(s: Screen) {
    // Draws straight onto the root, like the index, with no local state to redraw.
    val root = s.root
    val v = s.v
    val ctx = root.context
    val look = Kit.look
    val codes = v.strings("Codes")
    // Prefers the server's "All" text; otherwise it joins the codes one per line. For example,
    // ["a","b"] gives "a\nb". The copy and share actions both use this text.
    val text = v.str("All").ifEmpty { codes.joinToString("\n") }

    fun leave() { s.act.open("/panel/security?lock=2fa", false) }

    // Called before any content is added.
    s.secure()
    s.title("\u06a9\u062f\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc")
    // Back and the close button both lead to the second-step page.
    s.onBack { leave() }
    root.space(4)
    root.alert(
      "\u0645\u062b\u0644\u0627\u064b \u0631\u0648\u06cc \u06a9\u0627\u063a\u0630 \u06cc\u0627 \u062f\u0631 \u0631\u0627\u06cc\u0627\u0646\u0647. \u0627\u06af\u0631 \u06af\u0648\u0634\u06cc \u0631\u0627 \u06af\u0645 \u06a9\u0646\u06cc\u062f\u060c \u0628\u0627 \u0647\u0631 \u06a9\u062f\u0627\u0645 \u0641\u0642\u0637 \u06cc\u06a9 \u0628\u0627\u0631 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u0645\u06cc\u200c\u0634\u0648\u06cc\u062f\u061b \u0628\u0647 \u0647\u06cc\u0686\u200c\u06a9\u0633\u060c \u062d\u062a\u06cc \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc\u060c \u0622\u0646\u200c\u0647\u0627 \u0631\u0627 \u0646\u062f\u0647\u06cc\u062f.",
      Tone.WARN,
      "\u0627\u06cc\u0646 \u06a9\u062f\u0647\u0627 \u0631\u0627 \u062c\u0627\u06cc\u06cc \u063a\u06cc\u0631 \u0627\u0632 \u06af\u0648\u0634\u06cc\u200c\u062a\u0627\u0646 \u0646\u06af\u0647 \u062f\u0627\u0631\u06cc\u062f",
    )

    root.summary {
      // Codes are numbered from 1 in list order.
      codes.forEachIndexed { i, code -> line("کد ${i + 1}", code) }
    }

    root.row(10) {
      // Copies `text` as plain text with an empty label, replacing the current clipboard clip.
      button("کپی همهٔ کدها", Btn.LINE, "") {
        (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
          .setPrimaryClip(ClipData.newPlainText("", text))
      }
      // The share action gets the same combined text as the copy button.
      button("فرستادن", Btn.LINE, "share", false, CodesShareAction(v, s, ctx, text))
    }

    root.tip("\u0647\u0631 \u06a9\u062f \u06cc\u06a9 \u0628\u0627\u0631 \u06a9\u0627\u0631 \u0645\u06cc\u200c\u06a9\u0646\u062f.")

    // The dock button is the only forward action; it reuses `leave`.
    s.dock {
      button("بستن", Btn.PRIMARY, "") { leave() }
    }
  }

  /** Text of a data:text/plain;base64 URL, or empty when it is not one. */
  internal fun fileText(data: String): String {
    // Finds the first "base64," marker; -1 means the payload is not base64.
    var i = data.indexOf("base64,")
    // Both the "data:text/plain" prefix and the marker are required; otherwise the result is "".
    val plain = data.startsWith("data:text/plain")
    var s = ""
    if (plain && i >= 0) {
      // Skips the 7 characters of "base64,". For example, "data:text/plain;base64,aGk=" decodes
      // "aGk=" to "hi".
      i += 7
      try {
        // Flag 0 is Base64.DEFAULT. Malformed input throws, and the catch leaves `s` empty.
        val bs = Base64.decode(data.substring(i), 0)
        s = String(bs, Charsets.UTF_8).trimStart(*charArrayOf())
      } catch (e: Exception) {
      }
    }
    return s
  }

  private fun password(s: Screen) {
    val root = s.root
    val v = s.v
    val two = v.obj("TwoStep")
    // The code field appears only when a TwoStep object exists and its flag is set.
    val on = two != null && two.flag("")
    s.title("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631")
    root.space(4)
    root.alert(s.page.error, Tone.BAD)
    // A query value of "1" shows a done state with a return button and exits before the form is
    // built.
    if (s.query("") == "1") {
      root.state(true, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f", false)
      s.dock {
        button("بازگشت", Btn.PRIMARY, "arrow") {
          // Returns to the index path, with no "lock" query.
          s.act.open("/panel/security", false)
        }
      }
      return
    }
    root.question(
      "\u062a\u063a\u06cc\u06cc\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631",
      "\u0628\u0627 \u062a\u063a\u06cc\u06cc\u0631 \u0631\u0645\u0632\u060c \u0627\u0632 \u0647\u0645\u0647\u0654 \u062f\u0633\u062a\u06af\u0627\u0647\u200c\u0647\u0627\u06cc \u062f\u06cc\u06af\u0631 \u062e\u0627\u0631\u062c \u0645\u06cc\u200c\u0634\u0648\u06cc\u062f.",
    )
    root.space(6)
    // The server's password error shows above the form, after any page error.
    root.alert(v.str("PwError"), Tone.BAD)
    val old = root.current()
    val fresh = root.field("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f", kind = Kind.PASSWORD, max = 128, icon = "lock")
    root.tip(
      "\u0631\u0645\u0632 \u062a\u0627\u0632\u0647 \u0628\u0627\u06cc\u062f \u062f\u0633\u062a\u200c\u06a9\u0645 8 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f \u0648 \u0647\u0645 \u062d\u0631\u0641 \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u062f \u0648 \u0647\u0645 \u0639\u062f\u062f\u060c \u0648 \u0646\u0628\u0627\u06cc\u062f \u0634\u0645\u0627\u0631\u0647\u0654 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0634\u0645\u0627 \u0628\u0627\u0634\u062f.",
      "shield",
    )
    val repeat = root.field("\u062a\u06a9\u0631\u0627\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f", kind = Kind.PASSWORD, max = 128, icon = "lock")
    // The code field is added only when the second step is on; null here leaves "Code" out of the
    // post.
    val code = if (on) root.second() else null
    s.dock {
      button("تغییر رمز عبور", Btn.PRIMARY, "arrow") {
        // Posts the old password, the new one and its repeat; matching and strength checks are
        // left to the server.
        s.post("/panel/security?lock=password", {
          it["Old"] = old.value
          it["Pin"] = fresh.value
          it["Pin2"] = repeat.value
          code?.let { c -> it["Code"] = c.value }
        }, resend = true)
      }
    }
  }

  /** The email page: locked, removing, waiting on a code, confirmed, or entering an address. */
  private fun email(s: Screen) {
    val v = s.v
    val mail = v.obj("Email") ?: JSONObject()
    val email = mail.str("Address")
    // `set` means a confirmed address exists; a pending address does not count.
    val set = email.isNotEmpty()
    val pending = mail.str("Pending")
    // When "Open" is false, the page is read-only and ignores `mode` entirely.
    val open = mail.flag("Open")
    val two = v.obj("TwoStep")
    val on = two != null && two.flag("")
    // The server may preselect a form: "email" maps to "set", "email-off" maps to "off", and
    // anything else to "".
    var mode = when (v.str("Open")) { "email" -> "set"; "email-off" -> "off"; else -> "" }
    // `var` so local navigation can clear a server error.
    var notice = v.str("EmailError")

    // Set once before drawing, and true only when a pending address has failed or expired; `draw`
    // does not recompute it.
    s.quiet = pending.isNotEmpty() && (mail.flag("Failed") || mail.flag("Expired"))

    // Rebuilds the stage from `mode` and `notice`. The back handlers, links and `awaited`
    // callbacks change those values and then call it again.
    fun draw() {
      s.stage {
        title("")
        with(root) {
          val look = Kit.look
          space(4)
          alert(page.error, Tone.BAD)
          val confirmed = "\u0627\u06cc\u0645\u06cc\u0644 \u0634\u0645\u0627 \u062a\u0623\u06cc\u06cc\u062f \u0634\u062f\u0647 \u0627\u0633\u062a"
          // Branch order matters. Closed is read-only; "off" with an address is the remove form;
          // otherwise an address or pending one shows the status view; anything left is the entry
          // form.
          if (!open) {
            state(
              set,
              if (!set) "\u0627\u06cc\u0645\u06cc\u0644\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a" else confirmed,
              false,
            )
            if (set) {
              summary {
                line("ایمیل", email)
                line("وضعیت", "تأییدشده")
              }
            }
            alert(
              if (set) "\u062a\u063a\u06cc\u06cc\u0631 \u0627\u06cc\u0645\u06cc\u0644 \u0641\u0639\u0644\u0627\u064b \u0645\u0645\u06a9\u0646 \u0646\u06cc\u0633\u062a."
              else "\u062b\u0628\u062a \u0627\u06cc\u0645\u06cc\u0644 \u0641\u0639\u0644\u0627\u064b \u0645\u0645\u06a9\u0646 \u0646\u06cc\u0633\u062a.",
              Tone.PLAIN,
            )
            tip(PURPOSE)
          } else if (mode == "off" && set) {
            onBack { mode = ""; notice = ""; draw() }
            question("\u0628\u0631\u062f\u0627\u0634\u062a\u0646 \u0627\u06cc\u0645\u06cc\u0644", ltr(email))
            space(6)
            alert(notice, Tone.BAD)
            val pin = current()
            // The code field appears only when the second step is on, as on the password page.
            val code = if (on) second() else null
            dock {
              button("برداشتن ایمیل", Btn.DANGER, "shield") {
                this@stage.post("/panel/security?lock=email", {
                  it["Action"] = "off"
                  it["Pin"] = pin.value
                  code?.let { c -> it["Code"] = c.value }
                }, resend = true)
              }
            }
          } else if (mode != "set" && (set || pending.isNotEmpty())) {
            if (pending.isNotEmpty()) {
              // Gets the stage screen and two callbacks that switch `mode` locally and redraw.
              awaited(
                this@stage, mail, set, email, pending, notice,
                { mode = "set"; notice = ""; draw() },
                { mode = "off"; notice = ""; draw() },
              )
            } else {
              state(true, confirmed, false)
              alert(notice, Tone.BAD)
              summary {
                line("ایمیل", email)
                line("وضعیت", "تأییدشده")
              }
              card(14) {
                link("\u062a\u063a\u06cc\u06cc\u0631 \u0627\u06cc\u0645\u06cc\u0644", look.ink2, "edit", true) {
                  mode = "set"; notice = ""; draw()
                }
                link("\u0628\u0631\u062f\u0627\u0634\u062a\u0646 \u0627\u06cc\u0645\u06cc\u0644", look.redText, "", true) {
                  mode = "off"; notice = ""; draw()
                }
              }
              tip(PURPOSE)
            }
          } else {
            // Back appears only when there is a status view to return to; a first registration has
            // none.
            if (set || pending.isNotEmpty()) {
              onBack { mode = ""; notice = ""; draw() }
            }
            question(
              if (set) "\u062a\u063a\u06cc\u06cc\u0631 \u0627\u06cc\u0645\u06cc\u0644" else "\u062b\u0628\u062a \u0627\u06cc\u0645\u06cc\u0644",
              if (set) "\u0627\u06cc\u0645\u06cc\u0644 \u0641\u0639\u0644\u06cc \u062a\u0627 \u062a\u0623\u06cc\u06cc\u062f \u0627\u06cc\u0645\u06cc\u0644 \u062a\u0627\u0632\u0647 \u0645\u06cc\u200c\u0645\u0627\u0646\u062f \u0648 \u0628\u0639\u062f \u0628\u0647 \u0622\u0646 \u062e\u0628\u0631 \u0645\u06cc\u200c\u062f\u0647\u06cc\u0645 \u06a9\u0647 \u0639\u0648\u0636 \u0634\u062f."
              else "\u06cc\u06a9 \u06a9\u062f 6 \u0631\u0642\u0645\u06cc \u0628\u0647 \u0627\u06cc\u0646 \u0646\u0634\u0627\u0646\u06cc \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f\u061b \u0628\u0627 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u0622\u0646\u060c \u0627\u06cc\u0645\u06cc\u0644 \u062b\u0628\u062a \u0645\u06cc\u200c\u0634\u0648\u062f.",
            )
            space(6)
            alert(notice, Tone.BAD)
            // Prefilled with the server's "EmailTyped" value, so an address refused by the server
            // stays in the field.
            val typed = field(
              if (set) "\u0627\u06cc\u0645\u06cc\u0644 \u062a\u0627\u0632\u0647" else "",
              v.str("EmailTyped"),
              "",
              Kind.LATIN,
              254,
              icon = "mail",
            )
            // Changing an existing address also needs the password, and a code when the second
            // step is on. A first registration needs only the address.
            val pin = if (set) current() else null
            val code = if (set && on) second() else null
            space(6)
            tip(PURPOSE)
            dock {
              button(if (set) "ارسال کد تأیید ایمیل تازه" else "ارسال کد تأیید", Btn.PRIMARY, "arrow") {
                // Posts Action "add"; the pin and code are included only when their fields exist.
                this@stage.post("/panel/security?lock=email", {
                  it["Action"] = "add"
                  it["Email"] = typed.value
                  pin?.let { c -> it["Pin"] = c.value }
                  code?.let { c -> it["Code"] = c.value }
                }, resend = true)
              }
            }
          }
        }
      }
    }

    draw()
  }

  private fun awaited(
    s: Screen,
    e: JSONObject,
    has: Boolean,
    address: String,
    pending: String,
    err: String,
    other: () -> Unit,
    remove: () -> Unit,
  ) {
    // Draws onto the screen root of the stage it is given. The two callbacks are the only way back
    // into `email`'s local state.
    val root = s.root
    val ctx = root.context
    val failed = e.flag("Failed")
    val expired = e.flag("Expired")
    // Reads and clears `codeSent` in one step. It is true only when the previous render's boxes
    // submitted a code, so only a refusal of that code animates the boxes.
    val armed = codeSent
    codeSent = false
    with(root) {
      // The ways out of a pending address: another address, or removing the current one.
      fun ways() = row {
        gravity = Gravity.CENTER
        val first = link("\u0646\u0634\u0627\u0646\u06cc \u062f\u06cc\u06af\u0631", Kit.look.ink2, "edit", true) { other() }
        val params = LinearLayout.LayoutParams(-2, -2)
        if (has) params.setMarginEnd(Kit.dp(ctx, 22))
        first.layoutParams = params
        if (has) {
          link(
            "\u0628\u0631\u062f\u0627\u0634\u062a\u0646 \u0627\u06cc\u0645\u06cc\u0644 \u0641\u0639\u0644\u06cc",
            Kit.look.redText,
            "",
            true,
          ) { remove() }.layoutParams = LinearLayout.LayoutParams(-2, -2)
        }
      }

      // A confirmed address stays listed while a new one is pending.
      if (has) {
        summary { line("ایمیل", address) }
      }
      // A live code shows code entry; a failed or expired send shows only the resend path.
      if (!failed && !expired) {
        s.waits()
        question(
          "\u06a9\u062f \u062a\u0623\u06cc\u06cc\u062f \u0627\u06cc\u0645\u06cc\u0644",
          "\u06a9\u062f 6 \u0631\u0642\u0645\u06cc \u0633\u0627\u0639\u062a ${ltr(e.str("SentAt"))}${ltr(pending)} \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0634\u062f. \u0627\u06af\u0631 \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0648\u0631\u0648\u062f\u06cc \u0646\u06cc\u0633\u062a\u060c \u067e\u0648\u0634\u0647\u0654 \u0647\u0631\u0632\u0646\u0627\u0645\u0647 (Spam) \u0631\u0627 \u0647\u0645 \u0628\u0628\u06cc\u0646\u06cc\u062f.",
        )
        space(10)
        lateinit var boxes: CodeBoxes
        // Sets `codeSent` before posting, so the render that follows a refusal knows the error
        // belongs to this code.
        boxes = CodeBoxes(ctx) { code ->
          codeSent = true
          s.post("/panel/security?lock=email", {
            it["Action"] = "confirm"
            it["Code"] = code
          }, resend = true)
        }
        addView(boxes, LinearLayout.LayoutParams(-1, -2))
        // With `armed` false, for example after a resend, the error shows only as text and the
        // boxes are not refused.
        refusal(boxes, err, armed)
        // Holds the button so its own handler can disable it and block a second tap while the page
        // is reopened.
        var again: View? = null
        row {
          again = button("ارسال دوباره", Btn.PLAIN, "refresh") {
            again?.isEnabled = false
            boxes.key("clear")
            // Reopens the email page with `true`, unlike the plain navigations elsewhere that pass
            // `false`.
            s.act.open("/panel/security?lock=email", true)
          }
        }
        ways()
        s.pad(Keypad(ctx, "") { boxes.key(it) })
      } else {
        // `failed` wins over `expired` when both flags are set.
        question(
          if (failed) "\u06a9\u062f \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0646\u0634\u062f"
          else "\u0645\u0647\u0644\u062a \u06a9\u062f \u062a\u0645\u0627\u0645 \u0634\u062f",
          if (failed)
            "\u0641\u0631\u0633\u062a\u0627\u062f\u0646 \u06a9\u062f \u0628\u0647 ${ltr(pending)} \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f\u061b \u0646\u0634\u0627\u0646\u06cc \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f \u06cc\u0627 \u06a9\u062f \u062a\u0627\u0632\u0647 \u0628\u0641\u0631\u0633\u062a\u06cc\u062f."
          else
            "\u0645\u0647\u0644\u062a \u06a9\u062f\u06cc \u06a9\u0647 \u0628\u0647 ${ltr(pending)} \u0641\u0631\u0633\u062a\u0627\u062f\u0647 \u0634\u062f \u062a\u0645\u0627\u0645 \u0634\u062f\u0647 \u0627\u0633\u062a\u061b \u06a9\u062f \u062a\u0627\u0632\u0647 \u0628\u0641\u0631\u0633\u062a\u06cc\u062f.",
        )
        space(6)
        alert(err, Tone.BAD)
        ways()
        // This dock action reopens the page in the same way as the resend button in the live-code
        // branch.
        s.dock {
          button("فرستادن کد تازه", Btn.PRIMARY, "arrow") {
            s.act.open("/panel/security?lock=email", true)
          }
        }
      }
    }
  }

  /**
   * Shared by the index, the sign-ins page and the history page.
   */
  internal fun LinearLayout.rows(list: List<JSONObject>) {
    // An empty list shows a single placeholder line instead of rows.
    if (list.isEmpty()) {
      text(
        "\u0647\u0646\u0648\u0632 \u0648\u0631\u0648\u062f\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.",
        13f,
        Kit.look.mut,
      ) {}
      return
    }
    for (row in list) {
      // `ok` picks the tone, GOOD or BAD, and whether the done icon shows.
      val ok = row.flag("")
      // The title gets a suffix for the current device; the subtitle puts the time on one line and
      // the device details on the next.
      listRow(
        row.str("Text") + (if (row.flag("Here")) " \u00b7 \u0647\u0645\u06cc\u0646 \u062f\u0633\u062a\u06af\u0627\u0647" else ""),
        "${row.time("")}\n${row.str("Device")}${ltr(row.str(""))}",
        badge = if (ok) "" else "",
        tone = if (ok) Tone.GOOD else Tone.BAD,
        icon = if (ok) "done" else "",
      )
    }
  }

  // --- sign-ins ------------------------------------------------------------

  private fun signIns(s: Screen): TextView {
    // Draws onto the root with no redraw state.
    val root = s.root
    val v = s.v
    s.title("\u0648\u0631\u0648\u062f\u0647\u0627\u06cc \u0627\u062e\u06cc\u0631")
    root.space(4)
    root.alert(s.page.error, Tone.BAD)
    // Rows come from "Rows", not the "SignIns" list the index uses.
    root.card(14) { rows(v.list("Rows")) }
    // The full-history button appears only when the server sets SignInsMore.
    if (v.flag("SignInsMore")) {
      root.button(
        "\u0647\u0645\u0647\u0654 \u062a\u0627\u0631\u06cc\u062e\u0686\u0647\u0654 \u0648\u0631\u0648\u062f",
        Btn.LINE,
        "clock",
      ) {
        // Builds the history in a new stage on this screen, without navigating.
        s.stage(false) { history(this) }
      }
    }
    root.space(6)
    // The explanation tip is the last view, and its TextView is returned.
    return root.tip(WHY)
  }

  /**
   * Public because `signIns` builds it inside a stage, and it can also be used as a page on its
   * own.
   */
  fun history(s: Screen) {
    val root = s.root
    val v = s.v
    s.title("\u062a\u0627\u0631\u06cc\u062e\u0686\u0647\u0654 \u0648\u0631\u0648\u062f")
    root.space(4)
    root.text(
      "\u0647\u0645\u0647\u0654 \u0648\u0631\u0648\u062f\u0647\u0627\u06cc \u062d\u0633\u0627\u0628 \u0634\u0645\u0627\u060c \u0645\u0648\u0641\u0642 \u06cc\u0627 \u0646\u0627\u0645\u0648\u0641\u0642\u060c \u0627\u0632 \u062a\u0627\u0632\u0647\u200c\u062a\u0631\u06cc\u0646",
      13f,
      Kit.look.ink2,
    ) {}
    // The history uses the same row layout as the other lists, including the empty placeholder.
    root.card(14) { rows(v.list("History")) }
    // The pager row appears only when there is more than one page, and each button only when its
    // link is non-empty.
    if (v.num("Pages") > 1L) {
      val prev = v.str("Prev")
      val next = v.str("Next")
      root.row(10) {
        if (prev.isNotEmpty()) {
          // Opens the server-provided link as given.
          button("قدیمی‌تر ‹", Btn.LINE, "") { s.act.open(prev, false) }
        }
        if (next.isNotEmpty()) {
          button("تازه‌تر ›", Btn.LINE, "") { s.act.open(next, false) }
        }
      }
    }
  }

  // --- devices -------------------------------------------------------------

  private fun devices(s: Screen) {
    // One card per active device, with sign-out actions posted to the devices lock.
    val root = s.root
    val v = s.v
    val look = Kit.look
    val list = v.list("Devices")
    s.title("\u062f\u0633\u062a\u06af\u0627\u0647\u200c\u0647\u0627\u06cc \u0641\u0639\u0627\u0644")
    root.space(4)
    root.alert(s.page.error, Tone.BAD)
    // Page errors and device errors can both show, page errors first.
    root.alert(v.str("DevError"), Tone.BAD)
    // The count comes from the list size, so it matches the cards drawn below.
    root.text(
      "${list.size} \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u0648\u0627\u0631\u062f \u0627\u0633\u062a.",
      13.5f,
      look.ink2,
    ) {}

    for (d in list) {
      // The current device gets a fixed label and no sign-out link.
      val here = d.flag("Here")
      root.card(14) {
        text(if (here) "این دستگاه" else d.str("Text"), 14f, look.ink2) {}
        text(d.time(""), 12.5f, look.mut) {}
        if (!here) {
          link("خروج این دستگاه", look.redText, "", true) {
            // Posts the device's identifier under "Device"; the server's reply redraws the page.
            s.post("/panel/security?lock=devices", { it["Device"] = d.str("") }, resend = true)
          }
        }
      }
    }

    root.tip(
      "\u062f\u0633\u062a\u06af\u0627\u0647\u06cc \u0631\u0627 \u06a9\u0647 \u0646\u0645\u06cc\u200c\u0634\u0646\u0627\u0633\u06cc\u062f \u0627\u0632 \u062d\u0633\u0627\u0628 \u062e\u0627\u0631\u062c \u06a9\u0646\u06cc\u062f \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u0639\u0648\u0636 \u06a9\u0646\u06cc\u062f.",
      "shield",
    )
    // Signing out all devices is offered only when more than one is listed. With exactly one,
    // which is usually the current device, no dock button appears.
    if (list.size > 1) {
      s.dock {
        button("خارج کردن همهٔ دستگاه‌ها", Btn.DANGER, "lock") {
          s.post("/panel/security?lock=devices", { it["Action"] = "close-all" }, resend = true)
        }
      }
    }
  }
}
