/*
 * A click handler whose invoke does nothing.
 */
package com.calnetec.app.screens

import android.view.View

private object FlowDrawNoop : (View) -> Unit { override fun invoke(v: View) {} }
