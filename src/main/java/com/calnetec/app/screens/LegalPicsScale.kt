/*
 * Returns a fixed scale of 0.72 for every document, ignoring its argument.
 */
package com.calnetec.app.screens

import org.json.JSONObject

internal object LegalPicsScale : (JSONObject) -> Float {
    override fun invoke(doc: JSONObject): Float { return 0.72f }
}
