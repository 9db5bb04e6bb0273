/*
 * Centers a row and adds a single copy link with the "copy" icon and automatic colour. Its tap
 * runs StandsAddressCopy with the same context and payload.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.link
import org.json.JSONObject

internal class StandsAddressRow(
    private val context: Context,
    private val payload: JSONObject,
) : (LinearLayout) -> Unit {
    override fun invoke(root: LinearLayout) {
        root.gravity = Gravity.CENTER
        root.link(
            "کپی آدرس",
            icon = "copy",
            autoColor = true,
            action = StandsAddressCopy(context, payload),
        )
    }
}
