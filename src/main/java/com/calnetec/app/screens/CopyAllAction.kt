/*
 * Click handler that copies the all string given at construction to the clipboard through
 * Kit.copy, with a codes-copied message.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import com.calnetec.app.ui.Kit
import kotlin.jvm.internal.Lambda

class CopyAllAction(private val context: Context, private val all: String) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(it: View) {
        Kit.copy(context, all, "کدها کپی شد", true)
    }
}
