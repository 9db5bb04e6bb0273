/*
 * On click, copies the address through Kit.copy with a confirmation text, ignoring the clicked
 * view.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import com.calnetec.app.ui.Kit

internal class CopyAddressClick(private val c: Context, private val address: String) :
    (View) -> Unit {
    override fun invoke(it: View) = Kit.copy(c, address, "آدرس کپی شد")
}
