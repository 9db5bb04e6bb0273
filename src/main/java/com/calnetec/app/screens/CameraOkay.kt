package com.calnetec.app.screens

/** Runs the given action and reports the press as handled. */
internal class CameraOkay(private val out: () -> Unit) : () -> Boolean {
    /**
     * Always returns true, so the press counts as handled once out runs.
     */
    override fun invoke(): Boolean { out(); return true }
}
