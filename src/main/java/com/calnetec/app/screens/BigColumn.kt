/*
 * Builds a USDT price card: a tinted clickable panel with a header, a buy price, a change line, a
 * hidden time line, a divider and two label–value rows for sell price and 24-hour change. The
 * price, change, time and 24-hour views are handed out through the Ref holders so they can be
 * updated after layout. Only the buy and sell prices get real values here; the rest start as "—"
 * or empty.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.Fa
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.row
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref

internal class BigColumn(val ctx:Context, val lk: Look, val usdt:Dash.Item?, val bigPrice: Ref.ObjectRef<TextView>, val base:Long, val bigChange: Ref.ObjectRef<TextView>, val bigWhen: Ref.ObjectRef<TextView>, val bigAbs:  Ref.ObjectRef<TextView>, val ui:Screen):(LinearLayout)->Unit{
    override fun invoke(column: LinearLayout) { with(column){column.background=Kit.tint(ctx,lk.bg2,0,10f,true);setPadding(Kit.dp(ctx,14),Kit.dp(ctx,12),Kit.dp(ctx,14),Kit.dp(ctx,12));isClickable=true // کلیک‌پذیر (صفحهٔ تتر)
            // The listener is set only when usdt and its to() result are both non-null. Otherwise
            // the panel stays clickable but does nothing on tap.
            usdt?.to()?.let { s -> setOnClickListener { ui.go(s) } }
            // هدر: نماد + نام
            column.row(6){coin("USDT",20);text("تتر",15f,lk.ink,true){maxLines=1};text("USDT",12f,lk.mut){maxLines=1}}
            column.text("قیمت خرید (تومان)",12f,lk.mut){maxLines=1;setPadding(0,Kit.dp(ctx,8),0,0)}
            // قیمت: مقدارِ خودِ آیتم، وگرنه نرخ پایه با جداکننده، وگرنه «—»
            bigPrice.element=column.text(usdt?.own?.takeIf{it.isNotEmpty()} ?: if(base>0)Fa.group(base) else "—",25f,lk.ink,true,true){maxLines=1;setPadding(0,Kit.dp(ctx,4),0,0);gravity = Gravity.START;letterSpacing=-0.010f} // فاصلهٔ بین عنوان و قیمت
            Kit.fit(bigPrice.element,16f)
            bigChange.element=column.text("—",13f,lk.mut,true,true){maxLines=1;gravity = Gravity.END;setPadding(0,Kit.dp(ctx,2),0,Kit.dp(ctx,8))} // فاصلهٔ بین قیمت و تغییر
            // زمانِ قیمت؛ در آغاز پنهان
            bigWhen.element=column.text("",11.5f,lk.warnText){maxLines=1;setPadding(0,0,0,Kit.dp(ctx,6));visibility=View.GONE}
            column.addView(View(ctx).apply{setBackgroundColor(lk.hair)},LinearLayout.LayoutParams(-1,Kit.dp(ctx,1)))
            // قیمت فروش از m، وگرنه «—»
            lineRow(column,ctx,lk,"قیمت فروش",usdt?.m?.let{str(it,"Sell")}?.takeIf{it.isNotEmpty()}?:"—",9)
            bigAbs.element=lineRow(column,ctx,lk,"تغییر 24 ساعت","—",6) }
    }

    // ردیفِ برچسب و مقدار؛ متنِ مقدار برگردانده می‌شود
    private fun lineRow(column: LinearLayout, context: Context, look: Look, label: String, value: String, top: Int): TextView {
        // t is assigned inside the row block, so row must run that block before this method
        // returns t.
        lateinit var t: TextView
        column.row {
            setPadding(0, Kit.dp(context, top), 0, 0)
            // Zero width with weight 1 lets the label take the leftover space, pushing the value
            // to the row's end.
            text(label, 11.5f, look.mut) { maxLines = 1 }.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
            t = text(value, 13f, look.ink, true, true) { maxLines = 1 }
            Kit.fit(t, 10f)
        }
        return t
    }
}
