/*
 * Copies the stand's Address value through Kit.copy, which shows the message "آدرس کپی شد"
 * ("address copied").
 */
package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import org.json.JSONObject

internal class StandCopyAddress(private val context: Context, private val stand: JSONObject) :
  () -> Unit {
  override fun invoke() {
    Kit.copy(context, str(stand, "Address"), "آدرس کپی شد")
  }
}
