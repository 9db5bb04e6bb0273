/*
 * Click handler that copies the transaction id it was built with through Kit.copy, passing along a
 * Persian notice text.
 */
package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.ui.Kit

internal class CopyTxidAction(
    private val context: Context,
    private val txid: String,
) : (android.view.View) -> Unit {
    override fun invoke(v: android.view.View) {
        Kit.copy(context, txid, "شناسه\u0654 تراکنش کپی شد")
    }
}
