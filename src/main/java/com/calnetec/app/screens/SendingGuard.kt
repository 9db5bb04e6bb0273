package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import kotlin.jvm.internal.Ref

/** Sending guard — returns true (and tells the user) if sending is in progress. */
class SendingGuard(private val sending: Ref.BooleanRef, private val act: MainActivity) : () -> Boolean {
    override fun invoke(): Boolean {
        // Returns true and shows the notice on every call while sending; otherwise silent.
        if (sending.element) { act.say("در حال ارسال عکس‌ها…"); return true }
        return false
    }
}
