package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

// Single-line subtitle that stays visible to accessibility services.
object BuySub1: (TextView)->Unit {
    override fun invoke(text:TextView){
        text.maxLines = 1
        // Set so screen readers still announce the subtitle once it is clipped.
        text.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}
