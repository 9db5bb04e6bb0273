/*
 * Builds the price column of a dashboard into a caller's LinearLayout: a header with a hairline
 * divider, the buy and sell prices, the 24-hour change, and a placeholder order book. The buy,
 * sell and change TextViews are handed back through the three Ref holders. Those holders stay
 * unset until invoke runs, so the caller can only write live values into them afterwards. Each
 * value view starts with a dash as its text. The order book is a FrameLayout that stacks a centred
 * badge over a column of fixed-length bars.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Kit.dp
import com.calnetec.app.ui.Kit.fit
import com.calnetec.app.ui.Kit.tint
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.column
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref

/**
 * Implemented as a function of LinearLayout so that an instance can be passed wherever a layout
 * builder block is expected.
 */
class BuySide(
  private val look: Look,
  private val context: Context,
  private val buyPrice: Ref.ObjectRef<TextView>,
  private val sellPrice: Ref.ObjectRef<TextView>,
  private val dayChange: Ref.ObjectRef<TextView>,
) : Function1<LinearLayout, Unit> {
  override fun invoke(layout: LinearLayout) {
                            layout.text("قیمت (تومان)", 11.5f, look.mut, false, false, false, DashBuySideHeadStyle(context))
                            val divider = View(context)
                            divider.setBackgroundColor(look.hair)
                            // Width -1 is MATCH_PARENT, so the divider spans the whole column at a
                            // height of 1dp.
                            layout.addView(divider, LinearLayout.LayoutParams(-1, dp(context, 1)))

                            // خرید اول — رنگ خرید
                            layout.text("قیمت خرید", 11.5f, look.mut, false, false, false, DashBuySideBuyLabelStyle(context))
                            buyPrice.element = layout.text("—", 19f, look.greenText, true, true, false, DashBuySideBuyPriceStyle(context))
                            // The element was assigned on the line above, so the non-null
                            // assertion cannot fail here.
                            fit(buyPrice.element!!, 12f)
                            // زیر خرید، فروش — رنگ فروش
                            layout.text("قیمت فروش", 11.5f, look.mut, false, false, false, DashBuySideSellLabelStyle(context))
                            sellPrice.element = layout.text("—", 19f, look.redText, true, true) {
                                maxLines = 1
                                gravity = Gravity.START
                                setPadding(0, dp(this@BuySide.context, 3), 0, 0)
                            }
                            fit(sellPrice.element!!, 12f)
                            // سربرگ تغییر ۲۴ ساعت زیر قیمت فروش
                            val chartTitle = layout.text("تغییر 24 ساعت", 11.5f, look.mut) {
                                maxLines = 1
                                setPadding(0, dp(this@BuySide.context, 10), 0, 0)
                            }
                            fit(chartTitle, 9.5f)
                            dayChange.element = layout.text("—", 14f, look.mut, true, true) {
                                maxLines = 1
                                gravity = Gravity.START
                                setPadding(0, dp(this@BuySide.context, 3), 0, 0)
                            }
                            // دفتر سفارش نمایشی (به‌زودی)
                            val chartHost = FrameLayout(context)
                            chartHost.contentDescription = "دفتر سفارش، به\u200cزودی"
                            chartHost.addView(column(context) {
                                setPadding(0, dp(this@BuySide.context, 14), 0, dp(this@BuySide.context, 6))
                                // میله‌های نمایشی دفتر سفارش
                                val rowFills = floatArrayOf(0.72f, 0.48f, 0.86f, 0.58f, 0.64f, 0.40f, 0.78f)
                                for (f in rowFills) {
                                    val br = LinearLayout(this@BuySide.context)
                                    br.orientation = LinearLayout.HORIZONTAL
                                    // Forced left-to-right so the bars grow from the left even
                                    // when the surrounding layout is right-to-left.
                                    br.layoutDirection = View.LAYOUT_DIRECTION_LTR
                                    val bar = View(this@BuySide.context)
                                    bar.background = tint(this@BuySide.context, look.fill, 0, 3f)
                                    br.addView(
                                        bar,
                                        LinearLayout.LayoutParams(0, dp(this@BuySide.context, 8), f)
                                    )
                                    val gap = View(this@BuySide.context)
                                    // The gap has no drawing of its own; only its weight matters,
                                    // and it sets how much of the row the bar leaves empty.
                                    br.addView(gap, LinearLayout.LayoutParams(0, 1, 1f - f))
                                    addView(
                                        br,
                                        LinearLayout.LayoutParams(-1, -2).apply {
                                            bottomMargin = dp(this@BuySide.context, 9)
                                        }
                                    )
                                }
                            }, FrameLayout.LayoutParams(-1, -2))
                            // نشان «به‌زودی» وسط دفتر سفارش
                            chartHost.addView(
                                TextView(context).apply {
                                    // This badge is added after the bar column, so the FrameLayout
                                    // draws it on top of the bars, centred by its Gravity.CENTER
                                    // layout params at wrap-content size.
                                    text = "دفتر سفارش · به\u200cزودی"
                                    textSize = 10.5f
                                    setTextColor(look.mut)
                                    includeFontPadding = false
                                    maxLines = 1
                                    background = tint(context, look.bg, look.hair, 4f)
                                    setPadding(dp(context, 6), dp(context, 3), dp(context, 6), dp(context, 3))
                                },
                                FrameLayout.LayoutParams(-2, -2, Gravity.CENTER)
                            )
                            layout.addView(chartHost, LinearLayout.LayoutParams(-1, -2))
                        }
}
