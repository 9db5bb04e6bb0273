package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import kotlin.jvm.internal.Ref

/** Same re-check when tapped: a second press must not start a second picture. */
internal class TakePictureIfFree(private val busy: Ref.BooleanRef, private val act: MainActivity, private val slot: String) : () -> Unit {
    /**
     * Reads busy at tap time; a tap while busy does nothing.
     */
    override fun invoke() { if (!busy.element) Screens.takePicture(act, slot) }
}
