/*
 * Turns server page replies into Android views by looking up a builder by page name, and decides
 * which URL paths the app draws itself. It also runs permission requests and the gallery and
 * camera picture flow for MainActivity. The picture flow keeps shared singleton state: slot is the
 * draft reference a picture is for, and shot is the camera output Uri. pickPicture and takePicture
 * set that state, while onPermission and onResult use it and clear it, and came reports the
 * outcome. MainActivity has to pass its permission and activity results to onPermission and
 * onResult, or no callback ever fires. save and restore carry slot and shot across activity
 * recreation, and forget clears everything that is pending.
 */
package com.calnetec.app.screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Photo
import com.calnetec.app.core.Reply
import com.calnetec.app.core.Shot
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.column

/** ساخت صفحه‌ها برای {@link MainActivity} و نگه‌داشتن حالت انتخاب عکس. */
object Screens {

    /** جدول نام صفحه → سازندهٔ آن. */
    private val all: Map<String, (Screen) -> Any> = mapOf(
        "enter" to Entry::enter, "login" to Entry::login, "verify" to Entry::verify,
        "login_code" to Entry::loginCode, "password" to Entry::password,
        "gate_password" to Entry::gatePassword,
        "forgot" to Entry::forgot, "message" to Entry::message,
        "panel" to Dash::panel, "buy_next" to Buy::next, "wallet" to Wallet::home,
        "wallet_topup" to Wallet::topup, "wallet_withdraw" to Wallet::withdraw,
        "cards" to Cards::list, "sell" to Sell::page, "kyc" to Kyc::page,
        "limits" to Limits::page, "account" to Account::page, "security" to Security::page,
        "security_history" to Security::history, "twostep_setup" to Security::setup,
        "twostep_codes" to Security::codes,
        "order_list" to Orders::list, "order_view" to Orders::view,
        "coins" to Coins::page,
        "coin_withdraw" to Coins::withdraw, "coin_payout" to Coins::payout,
        "trade" to Trade::page, "trade_view" to Trade::view,
        "kyc_docs" to Full::docs, "legal" to Legal::page, "kyc_video" to Full::video,
    )

    // مسیرهایی که در خود برنامه ساخته می‌شوند: یا دقیقاً یکی از این‌ها، یا زیر یکی از پیشوندها.
    private val exact = setOf(
        "/panel", "/panel/kyc", "/panel/kyc/docs", "/panel/kyc/video",
        "/panel/legal", "/panel/limits",
        "/login", "/signup", "/forgot", "/signup/verify", "/forgot/verify",
        "/signup/password", "/forgot/password",
    )
    private val under = listOf(
        "/panel/orders", "/panel/buy", "/panel/wallet", "/panel/cards",
        "/panel/sell", "/panel/account", "/panel/security", "/panel/coins", "/panel/trade",
    )

    /**
     * The query string is dropped before matching, so "/panel/orders?id=5" becomes "/panel/orders"
     * and matches through the prefix list.
     */
    fun drawn(path: String): Boolean {
        val p = path.substringBefore('?')
        return p in exact || under.any { p.startsWith(it) }
    }

    /**
     * Returns null when page.name has no entry in the table, so the caller decides what to do with
     * unknown pages.
     */
    fun build(act: MainActivity, page: Reply.Page, path: String): View? {
        val draw = all[page.name] ?: return null
        val root = act.column { }
        val s = Screen(act, page, path, root)
        // The notice alert is added before the builder runs, so it sits at the top of the column.
        if (page.notice.isNotEmpty()) root.alert(page.notice, s.noticeTone())
        draw(s)
        // live is set only after the builder has added all its content.
        s.live = true
        val p = Kit.dp(act, 16)
        // Bottom padding in dp: a top-level page gets 76 when the bar has neither dock nor pad,
        // and 20 otherwise. Every other page uses s.foot, which the builder may have changed.
        root.setPadding(p, Kit.dp(act, 4), p, Kit.dp(act,
            if (act.topLevel(path, page.name)) {
                if (act.bar.dock == null && act.bar.pad == null) 76 else 20
            } else s.foot))
        return root
    }

    /** صفحه‌های محلی (منوی کاربری و پشتیبانی) که از شبکه نمی‌آیند. */
    fun local(act: MainActivity, path: String): View? = when (path) {
        "app:more" -> More.build(act)
        "app:support" -> More.support(act)
        else -> null
    }

    // ── مجوزها ──
    /** پاسخ آخرین درخواست اجازه: (همه داده شد، دست‌کم یکی برای همیشه رد شد). */
    private var asked: ((granted: Boolean, blocked: Boolean) -> Unit)? = null
    private var askedFor: Array<String> = emptyArray()
    private const val REQ_ASK = 7204
    /**
     * Only permissions not yet granted are requested. If all are already granted, done(true,
     * false) runs at once with no system dialog. Only one callback is kept, so a second ask before
     * the answer replaces the first.
     */
    fun ask(act: MainActivity, perms: Array<String>, done: (granted: Boolean, blocked: Boolean) -> Unit) {
        val need = perms.filter {
            act.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        if (need.isEmpty()) { done(true, false); return }
        asked = done
        askedFor = need
        act.requestPermissions(need, REQ_ASK)
    }

    private var watcher: ((ref: String, ok: Boolean) -> Unit)? = null
    fun watchPictures(w: ((ref: String, ok: Boolean) -> Unit)?) { watcher = w }

    private var slot = ""          // ارجاع فایلی که در حال گرفتن عکس برایش هستیم
    private var shot: Uri? = null  // عکسی که دوربین قرار است در این آدرس ذخیره کند

    // ── حافظهٔ حالت ──
    fun save(out: Bundle) {
        out.putString("pic_slot", slot)
        out.putString("pic_shot", shot?.toString() ?: "")
    }

    /**
     * watcher is cleared because a lambda cannot be stored in the Bundle, so the new screen must
     * call watchPictures again.
     */
    fun restore(saved: Bundle?) {
        slot = saved?.getString("pic_slot") ?: ""
        val s = (saved?.getString("pic_shot") ?: "").ifEmpty { null }
        shot = s?.let { Uri.parse(it) }
        watcher = null
    }

    fun forget() {
        slot = ""
        shot = null
        watcher = null
        asked = null
    }

    private const val REQ_PICTURE = 7201
    const val REQ_CAMERA = 7202
    private const val REQ_CAMERA_PERM = 7203

    /** انتخاب عکس از گالری. */
    fun pickPicture(act: MainActivity, forSlot: String) {
        slot = forSlot
        val i = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        try {
            // If no app can handle the chooser, startActivityForResult throws, and slot is reset
            // so no later result is tied to this reference.
            act.startActivityForResult(Intent.createChooser(i, "انتخاب عکس"), REQ_PICTURE)
        } catch (e: Exception) {
            slot = ""
            act.toast("برنامه\u200cای برای انتخاب عکس پیدا نشد.")
        }
    }

    /** گرفتن عکس با دوربین (با اجازهٔ صریح سیستم اگر لازم باشد). */
    fun takePicture(act: MainActivity, forSlot: String) {
        slot = forSlot
        // Without camera permission, the camera opens from onPermission, and only while slot is
        // still set.
        if (act.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) camera(act) else act.requestPermissions(arrayOf(Manifest.permission.CAMERA), REQ_CAMERA_PERM)
    }

    private fun camera(act: MainActivity) {
        // The Uri is stored before the camera launches, so onResult knows where the photo is and
        // save can keep it if the activity is recreated while the camera is open.
        val u = Shot.fresh(act)
        shot = u
        try {
            act.startActivityForResult(Shot.intent(u), REQ_CAMERA)
        } catch (e: Exception) {
            slot = ""; shot = null
            act.toast("برنامه\u0654 دوربین پیدا نشد\u061b عکس را از گالری انتخاب کنید.")
        }
    }

    /** پاسخ سیستم به درخواست‌های اجازه. */
    fun onPermission(act: MainActivity, requestCode: Int, results: IntArray) {
        if (requestCode == REQ_ASK) {
            val cb = asked ?: return
            asked = null
            // An empty results array, as from an interrupted request, counts as not granted.
            val ok = results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }
            // blocked is true when some permission is still denied and has no rationale to show,
            // which after a denial usually means the system will not ask again.
            val blocked = !ok &&
                askedFor.any {
                    act.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED &&
                        !act.shouldShowRequestPermissionRationale(it)
                }
            cb(ok, blocked)
        } else if (requestCode == REQ_CAMERA_PERM && slot.isNotEmpty()) {
            if (results.isNotEmpty() && results[0] == PackageManager.PERMISSION_GRANTED) camera(act)
            else { slot = ""; act.toast("بدون اجازه\u0654 دوربین نمی\u200cتوان عکس گرفت\u061b عکس را از گالری انتخاب کنید.") }
        }
    }

    // ── نتیجهٔ گالری و دوربین ──
    fun onResult(act: MainActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_PICTURE) {
            // slot is read and cleared first, so a cancelled or failed pick leaves no stale
            // target.
            val ref = slot
            slot = ""
            val src = data?.data
            if (ref.isNotEmpty() && resultCode == Activity.RESULT_OK && src != null) {
                // Decoding and Drafts.write run in act.background, and the second lambda receives
                // the resulting boolean; a null from Photo.ready counts as failure.
                act.background({
                    val b = Photo.ready(act.contentResolver, src)
                    b != null && Drafts.write(act, ref, b)
                }) { ok -> came(act, ref, ok, "gallery") }
            }
        } else if (requestCode == REQ_CAMERA) {
            val ref = slot
            val u = shot
            slot = ""; shot = null
            // Without a stored Uri there is no camera file to read or drop.
            if (u == null) return
            if (ref.isNotEmpty() && resultCode == Activity.RESULT_OK && Shot.taken(act, u)) {
                act.background({
                    val b = Photo.ready(act.contentResolver, u)
                    val ok = b != null && Drafts.write(act, ref, b)
                    // The camera file is dropped after it is read, whether the write succeeded or
                    // not; the else branch drops it on cancel or when no picture was taken.
                    Shot.drop(act, u)
                    ok
                }) { ok -> came(act, ref, ok, "camera") }
            } else Shot.drop(act, u)
        }
    }

    private fun came(act: MainActivity, ref: String, ok: Boolean, how: String) {
        // On success, the draft's "picture" entry records the source, "gallery" or "camera".
        if (ok) Drafts.of(ref)["picture"] = how
        val w = watcher
        // A registered watcher gets both outcomes; with no watcher, only a failure shows a toast.
        if (w != null) w(ref, ok)
        else if (!ok) act.toast("این فایل به\u200cعنوان عکس خوانده نشد\u061b عکس دیگری انتخاب کنید.")
    }
}
