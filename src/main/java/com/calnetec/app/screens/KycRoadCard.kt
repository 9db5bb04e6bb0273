/*
 * Fills a LinearLayout with one row per verification step, choosing each row's subtitle and status
 * from that step's state string. The photo, video and review states come through Ref holders, and
 * the onlyVideo flag does too. These are read when invoke runs, so a value set after construction
 * but before the call is what gets shown.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.listRow
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// لیست مراحل با وضعیت هر ردیف؛ وضعیت‌ها هنگام ساختن کارت خوانده می‌شوند
private class KycRoadCard(
    private val st2: Ref.ObjectRef<String>,
    private val doc: String,
    private val onlyVideo: Ref.BooleanRef,
    private val nowMark: String,
    private val nowTone: Tone,
    private val nowTint: Int,
    private val st3: Ref.ObjectRef<String>,
    private val st4: Ref.ObjectRef<String>,
    private val full: JSONObject,
    private val back: Kyc.Back?,
    private val cardOk: Boolean,
    private val state: String,
) : (LinearLayout) -> Unit {
    /**
     * Rows are appended in a fixed order: identity first, always done, then photo, video and
     * review. The card and return rows come last, and only when back is non-null.
     */
    override fun invoke(it: LinearLayout) {
        it.listRow("کد ملی و تاریخ تولد", "تأیید شد", status = "done")

        when (st2.element) {
            "done" -> it.listRow(
                "عکس $doc",
                if (onlyVideo.element) "سر جایش است؛ لازم نیست دوباره بفرستید" else "رسید",
                status = "done",
            )
            "now" -> it.listRow(
                "عکس $doc",
                "روی کارت و پشت آن؛ یا صفحه\u0654 اول شناسنامه",
                mark = nowMark, tone = nowTone, status = "wait", tint = nowTint,
            )
            "bad" -> it.listRow("عکس $doc", "دوباره بفرستید", status = "bad")
            else -> it.listRow("عکس $doc", "روی کارت و پشت آن", status = "todo")
        }

        // Same four-way mapping as the photo row, but bad asks for a new recording.
        when (st3.element) {
            "done" -> it.listRow("ویدئوی کوتاه", "رسید", status = "done")
            "now" -> it.listRow(
                "ویدئوی کوتاه",
                "چند ثانیه، با خواندن یک جمله",
                mark = nowMark, tone = nowTone, status = "wait", tint = nowTint,
            )
            "bad" -> it.listRow("ویدئوی کوتاه", "دوباره ضبط کنید", status = "bad")
            else -> it.listRow("ویدئوی کوتاه", "چند ثانیه، با خواندن یک جمله", status = "todo")
        }

        when (st4.element) {
            "done" -> it.listRow("بررسی و تأیید", str(full, "DecidedText").ifEmpty { "تأیید شد" }, status = "done")
            "now" -> it.listRow("بررسی و تأیید", "در حال بررسی", status = "wait")
            else -> it.listRow("بررسی و تأیید", "نتیجه همین\u200cجا می\u200cآید", status = "todo")
        }

        if (back != null) {
            if (back.card) {
                it.listRow(
                    "کارت بانکی به نام خودتان",
                    if (cardOk) "ثبت شده است" else if (state == "verified") "مانده است" else "بعد از تأیید",
                    status = if (cardOk) "done" else if (state == "verified") "wait" else "todo",
                )
            }
            it.listRow(back.text, "از همان\u200cجا که بودید", status = "todo")
        }
    }
}
