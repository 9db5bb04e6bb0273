/*
 * Decides what going back does in the withdraw flow and returns true when it handled the back
 * action itself. It shares the step counter, refusal message, draft map and card reference with
 * the other withdraw handlers, so whatever it changes carries into the next redraw.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class WithdrawResetCheck(
    private val step: Ref.IntRef,
    private val refused: Ref.ObjectRef<String>,
    private val stage: Screen,
    private val draft: HashMap<String, String>,
    private val card: Ref.ObjectRef<String>,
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
) : () -> Boolean {
    override fun invoke(): Boolean {
            // From a later step go back to step 1; on step 1 drop the saved draft.
            return if (step.element > 1) {
                step.element = 1
                // The refusal is cleared before the redraw, so step 1 does not show an error left
                // over from a later step.
                refused.element = ""
                withdrawDraw(
                    draft, step, card, screen, refused,
                    company, ibans, rule, reply,
                    balance, daily, today, min, capSaid,
                )
                // Returning true tells the caller that the back action was handled here; the else
                // branch returns false after dropping the draft.
                true
            } else {
                // The draft store is reached through stage.act, while redraws go through screen.
                // For example, step 3 is reset to 1 and returns true; step 1 drops the "withdraw"
                // draft and returns false.
                Drafts.drop(stage.act, "withdraw")
                false
            }
        }
}
