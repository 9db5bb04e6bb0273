/*
 * Fills the amount from a percentage choice unless sending is in progress, then repaints. Selling
 * takes that share of the balance through BoxMath.share, or the most value at 100%. Buying
 * switches to toman and takes the wallet share.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.core.BoxMath
import com.calnetec.app.screens.Trade.boxSending
import kotlin.jvm.internal.Ref

internal class TradePercentPick(
  private val refused: Ref.ObjectRef<String>,
  private val sell: Boolean,
  private val typed: Ref.ObjectRef<String>,
  private val most: String,
  private val balance: String,
  private val dec: Int,
  private val by: Ref.ObjectRef<String>,
  private val wallet: Long,
  private val paint: Ref.ObjectRef<(() -> Unit)?>,
  private val go: Ref.ObjectRef<TextView?>,
) : (Int) -> Unit {
  override fun invoke(i: Int) {
    if (go.element.boxSending()) return
    refused.element = ""
    if (sell) {
      typed.element = if (i == 100 && most.isNotEmpty()) most else BoxMath.share(balance, i, dec)
    } else {
      by.element = "toman"
      // Integer division: wallet 12345 at 25% gives 3086; a zero result leaves the amount empty.
      typed.element = (wallet * i / 100).takeIf { it > 0 }?.toString().orEmpty()
    }
    (paint.element ?: throw UninitializedPropertyAccessException("lateinit property paint has not been initialized")).invoke()
  }
}
