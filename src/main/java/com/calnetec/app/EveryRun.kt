package com.calnetec.app

// Repeats tick() every ms while the same screen is shown; tick() decides whether the
// cadence goes on. In the background the job is parked in asleep instead of running.
class EveryRun internal constructor(
    private val at: Int,
    private val activity: MainActivity,
    private val ms: Long,
    private val tick: () -> Boolean,
) : Runnable {
    override fun run() {
        // Stops for good once another screen is shown or the activity ends.
        if (at != activity.shown || activity.isFinishing || activity.isDestroyed) return
        if (!activity.front) {
            // Parked with its interval; nothing is posted while not in front.
            activity.asleep.add(this to ms)
            return
        }
        if (tick()) activity.ui.postDelayed(this, ms)
    }
}
