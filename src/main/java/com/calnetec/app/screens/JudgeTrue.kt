package com.calnetec.app.screens

/** Runs [again] and reports the event as handled. */
internal class JudgeTrue(private val again: () -> Unit) : () -> Boolean {
    /**
     * Always reports true once again has returned.
     */
    override fun invoke(): Boolean = again().let { true }
}
