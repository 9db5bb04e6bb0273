package com.calnetec.app.screens

/** Stores the chosen receiving bank card on the deposit. */
internal class CardSetter(private val dep: Orders.Deposit,
) : (String) -> Unit { override fun invoke(k: String) { dep.card = k } }
