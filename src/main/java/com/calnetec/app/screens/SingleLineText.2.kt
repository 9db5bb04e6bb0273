package com.calnetec.app.screens

import android.widget.TextView

/**
 * Changes only maxLines, so other text settings stay as they were.
 */
private val SingleLineText: (TextView) -> Unit = { text -> text.apply {
    maxLines=1
}}
