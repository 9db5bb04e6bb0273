/*
 * Stateless TextView block that limits the view to one line, the same as NameSingleLine.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object WhatSingleLine : (TextView) -> Unit {
    override fun invoke(line: TextView) {
        line.maxLines = 1
    }
}
