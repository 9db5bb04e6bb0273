package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import com.calnetec.app.ui.Shutter
import kotlin.jvm.internal.Ref

/** A failed shot frees the screen again; a taken one is written to the draft in the background. */
internal class ShutterPicture(private val busy: Ref.BooleanRef, private val shutter: Shutter,
                              private val act: MainActivity, private val slot: String,
                              private val came: (String) -> Unit, private val name: String
) : (ByteArray?) -> Unit {
    override fun invoke(bytes: ByteArray?) {
        // Null means nothing is written, so busy and the shutter are released here.
        if (bytes == null) { busy.element = false; shutter.setEnabled(true); act.say("عکس گرفته نشد؛ دوباره تلاش کنید."); return }
        // busy stays set until ShutterResult clears it after the write.
        act.background(DraftWrite(act, slot, bytes), ShutterResult(busy, slot, came, name, shutter, act))
    }
}
