/*
 * Fills the option card for keeping the bought currency in the account. It adds a problem alert
 * read from v, an optional error alert and an explanatory note.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

import com.calnetec.app.core.str
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.note
import com.calnetec.app.ui.Tone

import org.json.JSONObject

class BuyNextDrawOption4(private val v:JSONObject, private val errAt:String, private val err:String): (LinearLayout)->Unit {
    override fun invoke(optionCard:LinearLayout){
        // err is shown only when errAt is "delivery" or "net". For any other errAt value, only the
        // KeepProblem alert appears.
        optionCard.alert(str(v,"KeepProblem"), Tone.BAD); if(errAt == "delivery" || errAt == "net") optionCard.alert(err, Tone.BAD)
                                    optionCard.note("پس از پرداخت، ارز به «موجودی ارز» حساب شما اضافه می\u200cشود؛ کارمزد شبکه هنگام برداشت گرفته می\u200cشود.")
    }
}
