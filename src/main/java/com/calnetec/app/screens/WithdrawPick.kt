/*
 * Callback run when the user picks a card. It records the chosen card id in the shared card
 * reference, clears any refusal message and redraws the withdraw flow with all the state it
 * captured.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class WithdrawPick(
    private val card: Ref.ObjectRef<String>,
    private val cardId: String,
    private val refused: Ref.ObjectRef<String>,
    private val draft: HashMap<String, String>,
    private val step: Ref.IntRef,
    private val screen: Screen,
    private val company: Boolean,
    private val ibans: List<JSONObject>,
    private val rule: String,
    private val reply: JSONObject,
    private val balance: Long,
    private val daily: Long,
    private val today: Long,
    private val min: Long,
    private val capSaid: String
) : () -> Unit {
    override fun invoke() {
            // card and refused are shared Ref boxes, so these writes are seen by every other
            // withdraw handler that holds them, including the submit click.
            card.element = cardId
            refused.element = ""
            // Only this redraw passes resume = true; the reset in WithdrawResetCheck calls
            // withdrawDraw without it.
            withdrawDraw(
                draft, step, card, screen, refused,
                company, ibans, rule, reply,
                balance, daily, today, min, capSaid, resume = true,
            )
        }
}
