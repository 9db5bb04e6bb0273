/*
 * Handles the form's submit tap. It checks that the year, month and day pickers all have a value,
 * relabels the tapped button, then posts the fields to /panel/kyc through the screen.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Picker

/** Form dock — validate + POST `/panel/kyc`. */
internal class KycFormSubmit(
    private val year: Picker,
    private val month: Picker,
    private val day: Picker,
    private val s: Screen,
    private val code: Field,
) : (View) -> Unit {
    override fun invoke(b: View) {
        // If any picker is empty, a toast is shown and the method returns, so nothing is sent and
        // the button keeps its label.
        if (year.value.isEmpty() || month.value.isEmpty() || day.value.isEmpty()) {
            s.act.toast("تاریخ تولد را کامل انتخاب کنید.")
            return
        }
        // The cast assumes the tapped view is a TextView. That same view is passed to s.post.
        val view = b as TextView
        view.text = "در حال استعلام…"
        // The national code goes through Fa.digits before it is sent, while the date fields are
        // sent as the raw picker values.
        s.post(
            "/panel/kyc",
            mapOf(
                "national_code" to Fa.digits(code.value),
                "birth_year" to year.value,
                "birth_month" to month.value,
                "birth_day" to day.value,
            ),
            view,
        )
    }
}
