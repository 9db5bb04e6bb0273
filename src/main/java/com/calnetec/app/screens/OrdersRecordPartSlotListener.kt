/*
 * Handles a picture result for one deposit slot: a matching photo goes to Orders.recordPartShow,
 * and a non-image file shows a red error in the shared status TextView.
 */
package com.calnetec.app.screens

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Look
import kotlin.jvm.internal.Ref

/** نتیجهٔ انتخابِ عکس برای همین واریز: نمایشِ عکس، یا پیامِ خطا اگر فایل عکس نبود. */
internal class OrdersRecordPartSlotListener(
    private val dep: Orders.Deposit,
    private val state: Ref.ObjectRef<TextView>,
    private val look: Look,
    private val screen: Screen,
    private val pic: ImageView,
    private val empty: LinearLayout,
) : (String, Boolean) -> Unit {
    override fun invoke(slot: String, photo: Boolean) {
        // Results tagged with another slot belong to a different deposit and are ignored.
        if (slot != dep.slot) return
        if (photo) Orders.recordPartShow(screen, dep, pic, empty, state, look)
        else {
            // The status view must be stored in the Ref before any non-photo result arrives.
            state.element.text = "این فایل عکس نبود؛ عکس دیگری انتخاب کنید"
            state.element.setTextColor(look.redText)
        }
    }
}
