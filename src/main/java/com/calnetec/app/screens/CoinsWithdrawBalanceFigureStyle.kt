/*
 * Keeps the balance figure on one line, aligned to the start edge, which follows the layout
 * direction.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.TextView

object CoinsWithdrawBalanceFigureStyle : Function1<TextView, Unit>
{
    override fun invoke(text: TextView)
    {
        text.maxLines = 1
        text.gravity  = Gravity.START
    }
}
