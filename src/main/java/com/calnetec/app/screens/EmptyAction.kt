/*
 * Stateless no-op callback for places that need a () -> Unit action.
 */
package com.calnetec.app.screens

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
