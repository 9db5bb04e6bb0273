/*
 * Callback that hands the stored config object to the activity's mustUpdate.
 */
package com.calnetec.app

import org.json.JSONObject

internal class MustUpdateAction(
    private val activity: MainActivity,
    private val cfg: JSONObject,
) : () -> Unit {
    override fun invoke() {
        activity.mustUpdate(cfg)
    }
}
