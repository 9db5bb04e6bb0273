/*
 * No-argument callback that, on each call, forwards its captured address field, draft, first-time
 * flag, target layout, look and context to withdrawEcho.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Look
import java.util.HashMap
import kotlin.jvm.internal.Ref

internal class WithdrawEchoAction(private val to: Field, private val draft: HashMap<String, String>, private val first: Ref.BooleanRef, private val seen: LinearLayout, private val look: Look, private val context: Context) : () -> Unit {
  override fun invoke() {
            withdrawEcho(to, draft, first, seen, look, context)
        }
}
