/*
 * Handles the continue tap on the contact step: when requestWrong returns something for step 2, it
 * goes to requestShow with the address, postal code and phone fields and the tap ends; otherwise
 * the shared step moves to 3.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.MainActivity
import com.calnetec.app.screens.Legal.requestShow
import com.calnetec.app.screens.Legal.requestTo
import com.calnetec.app.screens.Legal.requestWrong
import com.calnetec.app.ui.Field
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class ContactStepClick(
    private val address: Field,
    private val postal: Field,
    private val phone: Field,
    private val draft: HashMap<String, String>,
    private val papers: List<JSONObject>,
    private val act: MainActivity,
    private val step: Ref.IntRef,
    private val paper: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {

    override fun invoke(it: View) {
        requestWrong(draft, papers, act, 2)?.let {
            // The second map is empty because this step takes no picker label, unlike the company
            // and bank steps.
            requestShow(it, mapOf("address" to address, "postal_code" to postal, "phone" to phone), emptyMap())
            return
        }
        requestTo(step, paper, refused, draw, 3)
    }
}
