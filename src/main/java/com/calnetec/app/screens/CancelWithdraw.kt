/*
 * Posts an empty body to the cancel endpoint of the withdrawal with this id.
 */
package com.calnetec.app.screens

import kotlin.collections.emptyMap

internal class CancelWithdraw(
    private val stage: Screen,
    private val id: Long,
) : () -> Unit {
    override fun invoke() {
        stage.post("/panel/coins/withdraw/$id/cancel", emptyMap())
    }
}
