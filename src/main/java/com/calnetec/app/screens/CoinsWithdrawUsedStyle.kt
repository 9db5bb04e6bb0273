/*
 * Keeps the used-today figure on one line, aligned to the end edge opposite its label.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.TextView

object CoinsWithdrawUsedStyle : Function1<TextView, Unit>
{
    override fun invoke(text: TextView)
    {
        text.maxLines = 1
        text.gravity  = Gravity.END
    }
}
