package com.calnetec.app.screens

import android.widget.TextView

/** پیشرفت آپلود رسید روی دکمه تأیید؛ پایان آپلود → متنِ پیشینِ دکمه. */
internal class DepositProgress(private val button: TextView, private val said: CharSequence) : (Int) -> Unit {
    override fun invoke(p: Int) {
        // Any value of 100 or more restores the button's earlier label.
        button.text = if (p < 100) "در حال ثبت… $p%" else said
    }
}
