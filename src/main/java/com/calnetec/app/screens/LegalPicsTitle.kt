/*
 * Gives every document the same fixed photo title, whatever it contains.
 */
package com.calnetec.app.screens

import org.json.JSONObject

internal object LegalPicsTitle : (JSONObject) -> String {
    override fun invoke(doc: JSONObject): String { return "عکس مدرک" }
}
