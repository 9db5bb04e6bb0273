/*
 * Marks a text view so accessibility services politely announce its changes.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

internal val WithdrawLiveRegion: (TextView) -> Unit = { it: TextView -> it.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE }
