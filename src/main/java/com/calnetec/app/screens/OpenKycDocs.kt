/*
 * Zero-argument callback that opens the panel's KYC documents path through the activity, passing
 * false.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity

internal class OpenKycDocs(
    private val act: MainActivity,
) : () -> Unit {
    override fun invoke() {
        act.open("/panel/kyc/docs", false)
    }
}
