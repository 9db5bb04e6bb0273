/*
 * Receives the chosen kind string and stores it on the shared deposit. It then calls
 * Orders.transferDraw with repaint = true and all the captured screen and order state, so the view
 * is drawn again.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Sets the chosen deposit kind and redraws.
internal class KindPicker(
    private val dep: Orders.Deposit,
    private val step: Ref.IntRef,
    private val screen: Screen,
    private val id: Long,
    private val open: Boolean,
    private val order: JSONObject,
    private val detail: JSONObject,
    private val company: Boolean
) : (String) -> Unit
{
    override fun invoke(kind: String)
    {
        // This is set before drawing because transferDraw gets the same deposit object.
        dep.kind = kind
        Orders.transferDraw(dep, step, screen, id, open, order, detail, company, repaint = true)
    }
}
