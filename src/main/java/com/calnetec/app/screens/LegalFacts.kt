/*
 * Fills a layout with read-only rows from the request JSON: national ID, registration number, bank
 * and masked IBAN, role and creation date. The IBAN shows "****" plus its last four characters, so
 * "IR12345678" becomes "****5678". A shorter value shows whole after the stars. The bank name and
 * " · " come first only when the bank is non-empty.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

import com.calnetec.app.core.str
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.ltr

import org.json.JSONObject

/** جدول مشخصات (خواندنی) */
internal fun LegalFacts(l: JSONObject): (LinearLayout) -> Unit = { f ->
    f.kv("شناسه\u0654 ملی", str(l, "NationalID"))
    f.kv("شماره\u0654 ثبت", str(l, "RegNumber"))
    val b = str(l, "Bank")
    f.kv(
        "حساب بانکی شرکت",
        (if (b.isEmpty()) "" else b + " · ") + "شبا " + ltr("****" + str(l, "IBAN").takeLast(4)),
        ltr = false
    )
    f.kv("سمت شما", str(l, "RoleText"), ltr = false)
    f.kv("ثبت درخواست", str(l, "CreatedText"), ltr = false)
    if (str(l, "Status") == "approved" && str(l, "DecidedText").length > 0) {
        // Added only when Status is "approved" and a decision text exists; any other status ends
        // after the request date row.
        f.kv("تأیید", str(l, "DecidedText"), ltr = false)
    }
}
