/*
 * Limits the daily-cap label to a single line.
 */
package com.calnetec.app.screens

import android.widget.TextView

object CoinsWithdrawTodayLabelStyle : Function1<TextView, Unit>
{
    override fun invoke(text: TextView)
    {
        text.maxLines = 1
    }
}
