package com.calnetec.app.screens

/** Choosing the deposit kind stores it and re-draws the sheet. */
internal class DepositKindPicker(private val dep: Orders.Deposit,
                                 private val redraw: () -> Unit,
) : (String) -> Unit {
    /**
     * The kind is stored before redraw so the redrawn sheet shows the new choice.
     */
    override fun invoke(k: String) { dep.kind = k; redraw() }
}
