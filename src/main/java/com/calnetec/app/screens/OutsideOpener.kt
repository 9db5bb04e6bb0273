package com.calnetec.app.screens

/** Opens [target] outside the app through the screen's activity. */
internal class OutsideOpener(private val screen: Screen, private val target: String,
) : () -> Unit { override fun invoke() = screen.act.outside(target) }
