/*
 * Text callback that discards its argument, for callers that need a handler doing nothing.
 */
package com.calnetec.app.screens

internal object IgnoreText : (String) -> Unit {
    override fun invoke(it: String) {}
}
