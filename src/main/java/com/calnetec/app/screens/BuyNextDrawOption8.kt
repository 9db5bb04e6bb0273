/*
 * Fills the voucher option card with a problem alert from pick. It then adds a warning note saying
 * the user's codeName appears on this order's page after payment and must be guarded like cash.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

import com.calnetec.app.core.str
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.note
import com.calnetec.app.ui.Tone

import org.json.JSONObject

class BuyNextDrawOption8(private val pick:JSONObject, private val codeName:String): (LinearLayout)->Unit {
    override fun invoke(optionCard:LinearLayout){
        optionCard.alert(str(pick,"VProblem"), Tone.BAD); optionCard.note("پس از پرداخت، $codeName شما در صفحه\u0654 همین سفارش نمایش داده می\u200cشود؛ مثل پول نقد است، به کسی ندهید.", "alert", Tone.WARN)
    }
}
