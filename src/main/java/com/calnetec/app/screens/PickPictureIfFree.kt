package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import kotlin.jvm.internal.Ref

/** Re-checks the flag when tapped so a second tap cannot start a second choice. */
internal class PickPictureIfFree(private val busy: Ref.BooleanRef, private val act: MainActivity, private val slot: String) : () -> Unit {
    /**
     * busy is read at tap time, not when this is built.
     */
    override fun invoke() { if (!busy.element) Screens.pickPicture(act, slot) }
}
