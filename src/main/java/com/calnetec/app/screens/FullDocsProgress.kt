/*
 * Takes a progress percentage and posts the update to the screen root, where it sets the meter to
 * its fraction and the label to its percent.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Meter

internal class FullDocsProgress(
    private val screen: Screen, private val bar: Meter, private val pct: TextView,
) : (Int) -> Unit {

    override fun invoke(i: Int) {

        screen.root.post {

            // i is a percentage, e.g. 40 gives share 0.4 and "40%".
            bar.share = i / 100f

            pct.text = "$i%"
        }
    }
}
