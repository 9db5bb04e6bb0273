package com.calnetec.app.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One line of a board: its row, price cell, sub line, change pill and an
 * optional star.
 */
class CoinLine(
    val row: LinearLayout,
    val price: TextView,
    val sub: TextView,
    val pill: TextView,
    val star: ImageView?,
)
