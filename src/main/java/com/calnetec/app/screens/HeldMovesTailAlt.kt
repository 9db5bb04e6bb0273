/*
 * Returns a builder that renders every move past the sixth through Coins.move with true. A list of
 * six or fewer adds nothing.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import org.json.JSONObject

// Moves after the first six, listed inside the fold.
@Suppress("FunctionName")
internal fun Screen.HeldMovesTailAlt(moves: List<JSONObject>): LinearLayout.() -> Unit {
    return {
        for (move in moves.drop(6)) Coins.move(this, this@HeldMovesTailAlt, move, true)
    }
}
