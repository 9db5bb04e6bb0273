package com.calnetec.app.screens

import android.widget.TextView

/** زیرمتنِ تخفیف: حداکثر دو خط. */
internal object DiscSubStyle : (TextView) -> Unit {
    /**
     * Discount subtitles longer than two lines are cut off.
     */
    override fun invoke(v: TextView) { v.maxLines = 2 }
}
