package com.calnetec.app

import android.os.SystemClock
import android.widget.TextView

import java.util.Locale

// Counts the button down once a second until it may be used again, then restores it.
// SystemClock.elapsedRealtime: immune to the wall clock being set back.
class CountdownTick internal constructor(
    private val view: TextView,
    private val activity: MainActivity,
    private val until: Long,
    private val full: CharSequence,
) : Runnable {
    override fun run() {
        // Stops once the view is detached or the activity is ending.
        if (view.parent == null || activity.isFinishing || activity.isDestroyed) return
        // Rounds up: 1001 ms left shows 2 seconds.
        val left = ((until - SystemClock.elapsedRealtime() + 999) / 1000).toInt()
        if (left <= 0) {
            view.text = full
            view.isEnabled = true
            view.alpha = 1f
        } else {
            // Locale.US keeps ASCII digits; 75 seconds reads 1:15.
            view.text = "تلاش دوباره تا ${"%d:%02d".format(Locale.US, left / 60, left % 60)} دیگر"
            activity.ui.postDelayed(this, 1000)
        }
    }
}
