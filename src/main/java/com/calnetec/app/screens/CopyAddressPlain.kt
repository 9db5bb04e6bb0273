/*
 * Does the same address copy as CopyAddressClick, but as a callback that needs no view.
 */
package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.ui.Kit

internal class CopyAddressPlain(private val c: Context, private val address: String) :
    () -> Unit {
    override fun invoke() = Kit.copy(c, address, "آدرس کپی شد")
}
