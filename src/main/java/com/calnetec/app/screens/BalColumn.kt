/*
 * Builds a balance column from a row filled by HomeBalanceLambda and a large balance text. The
 * balance view is handed back through sum so its holder can reach it later.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.row
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class BalColumn(val sum: Ref.ObjectRef<TextView>, val hide:Boolean, val me:JSONObject, val onCardMuted:Int, val onCard:Int, val ctx:Context, val s:Screen):(LinearLayout)->Unit{
    override fun invoke(column: LinearLayout) { with(column){row(6){
        HomeBalanceLambda(onCardMuted,ctx,hide,s,sum,me)(this)}
        // موجودیِ پنهان با ستاره نشان داده می‌شود
        sum.element = text(if(hide)"******" else Kit.figure("${str(me,"WalletToman")} تومان",onCardMuted,0.6f),23f,onCard,true){ maxLines=1; setPadding(0,Kit.dp(ctx,4),0,0) } // فاصلهٔ بین موجودی و عنوان
        // This runs after sum.element is assigned, so fit acts on the balance view just created,
        // with 14f as its size argument.
        Kit.fit(sum.element,14f) } }
}
