package com.calnetec.app.screens

import com.calnetec.app.MainActivity

/** Writes the picture into the slot's draft; run through `background`. */
internal class DraftWrite(private val act: MainActivity, private val slot: String, private val bytes: ByteArray) : () -> Boolean {
    /**
     * ShutterResult gets this result: false re-enables the shutter and reports.
     */
    override fun invoke(): Boolean = Drafts.write(act, slot, bytes)
}
