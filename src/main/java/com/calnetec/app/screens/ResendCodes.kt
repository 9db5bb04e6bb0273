/*
 * Posts an empty body to the resend endpoint of the withdrawal with this id.
 */
package com.calnetec.app.screens

import kotlin.collections.emptyMap

internal class ResendCodes(
    private val stage: Screen,
    private val id: Long,
) : () -> Unit {
    override fun invoke() {
        stage.post("/panel/coins/withdraw/$id/resend", emptyMap())
    }
}
