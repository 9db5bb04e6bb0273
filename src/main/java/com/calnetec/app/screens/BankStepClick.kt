/*
 * Handles the continue tap on the bank step: it checks the draft with requestWrong for step 3, and
 * a non-null result is shown against the IBAN field and the role picker, while a null result moves
 * the shared step to 4.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.screens.Legal.requestShow
import com.calnetec.app.screens.Legal.requestTo
import com.calnetec.app.screens.Legal.requestWrong
import com.calnetec.app.ui.Field
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class BankStepClick(
    private val iban: Field,
    private val roleBad: Ref.ObjectRef<TextView?>,
    private val draft: HashMap<String, String>,
    private val papers: List<JSONObject>,
    private val act: MainActivity,
    private val step: Ref.IntRef,
    private val paper: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {

    override fun invoke(it: View) {
        requestWrong(draft, papers, act, 3)?.let {
            // roleBad must already be set when the tap comes, or the handler throws
            // UninitializedPropertyAccessException.
            requestShow(it, mapOf("iban" to iban), mapOf("role" to (roleBad.element
                ?: throw UninitializedPropertyAccessException("lateinit property roleBad has not been initialized"))))
            return
        }
        requestTo(step, paper, refused, draw, 4)
    }
}
