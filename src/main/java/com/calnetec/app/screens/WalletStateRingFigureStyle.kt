package com.calnetec.app.screens

import android.widget.TextView

/** Keeps the state ring's figure on a single, tightly spaced line. */
internal val WalletStateRingFigureStyle: (TextView) -> Unit = { txt ->
    txt.setLineSpacing(0f, 1f)
    txt.maxLines = 1
}
