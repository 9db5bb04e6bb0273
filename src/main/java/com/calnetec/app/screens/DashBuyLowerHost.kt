/*
 * Column callback that takes a LinearLayout and adds nothing to it.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

val DashBuyLowerHost = { column: LinearLayout ->
}
