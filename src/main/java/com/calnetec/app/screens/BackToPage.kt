/*
 * Back handler that opens backTo with false and returns true.
 */
package com.calnetec.app.screens

class BackToPage(private val screen: Screen, private val backTo: String) : () -> Boolean {
    override fun invoke(): Boolean {
        screen.act.open(backTo, false)
        return true
    }
}
