/*
 * Asks the user through the screen's activity to confirm cancelling, and passes CancelWithdraw for
 * the same id as the action.
 */
package com.calnetec.app.screens

internal class CancelConfirm(
    private val stage: Screen,
    private val id: Long,
) : () -> Unit {
    override fun invoke() {
        stage.act.ask(
            "این درخواست برداشت لغو شود؟ چیزی از موجودی شما کم نشده است.",
            "لغو درخواست", true,
            CancelWithdraw(stage, id),
        )
    }
}
