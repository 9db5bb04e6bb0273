/*
 * Handles the background draft write after a camera shot: on success it records the camera as the
 * slot's source and moves on, and on failure it re-enables the shutter.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import com.calnetec.app.ui.Shutter
import kotlin.jvm.internal.Ref

internal class ShutterResult(private val busy: Ref.BooleanRef, private val slot: String,
                             private val came: (String) -> Unit, private val name: String,
                             private val shutter: Shutter, private val act: MainActivity) : (Boolean) -> Unit {
    override fun invoke(written: Boolean) {
        // The flag is cleared in both outcomes, so no result leaves the screen busy.
        busy.element = false
        if (written) { Drafts.of(slot)["picture"] = "camera"; came(name) }
        else { shutter.setEnabled(true); act.say("عکس نگه داشته نشد؛ حافظهٔ گوشی را بررسی کنید و دوباره تلاش کنید.") }
    }
}
