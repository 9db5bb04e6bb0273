/*
 * Plain value holder pairing h with a price and a worth, either of which may be null.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Side

class WalletCoinLine(val h: Side.Holding, val price: Double?, val worth: Long?)
