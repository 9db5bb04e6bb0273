package com.calnetec.app.screens

import android.view.View

/** Redo: takes the picture again. */
internal class JudgeRedo(private val again: () -> Unit) : (View) -> Unit {
    /**
     * Ignores the clicked view and only calls again.
     */
    override fun invoke(it: View) = again()
}
