/*
 * Fills a card with two tappable rows that each switch the two-step screen into a sub-view. A row
 * writes its key into the shared sub holder, clears the shared error holder, and calls twoStepDraw
 * with the same arguments so the screen is rebuilt for that choice.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout

import com.calnetec.app.ui.Look
import com.calnetec.app.ui.listRow

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal class CardLambda(
    private val look: Look,
    private val sub: Ref.ObjectRef<String>,
    private val err: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val on: Boolean,
    private val two: JSONObject,
    private val v: JSONObject
) : (LinearLayout) -> Unit {
    override fun invoke(card: LinearLayout) {
        // هر ردیف زیرصفحه را عوض می‌کند و صفحه را دوباره می‌کشد.
        val c = card as ViewGroup
        c.listRow(
            "ساخت کدهای بازیابی تازه", "کدهای قبلی دیگر کار نمی‌کنند",
            iconRes = "io:redo",
            onClick = {
                sub.element = "codes"
                err.element = ""; twoStepDraw(
                screen, on, two, err,
                sub, v
            )
            }
        )
        // This is the same pattern with the key "off", and the icon is tinted red.
        c.listRow(
            "خاموش کردن ورود دومرحله‌ای", "ورود فقط با رمز عبور می‌شود",
            iconRes = "io:x", iconTint = look.redText,
            onClick = {
                sub.element = "off"
                err.element = ""; twoStepDraw(
                screen, on, two, err,
                sub, v
            )
            }
        )
    }
}
