/*
 * On click, copies the memo through Kit.copy with its own confirmation text, ignoring the view.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import com.calnetec.app.ui.Kit

internal class CopyMemoClick(private val c: Context, private val memo: String) :
    (View) -> Unit {
    override fun invoke(it: View) = Kit.copy(c, memo, "ممو کپی شد")
}
