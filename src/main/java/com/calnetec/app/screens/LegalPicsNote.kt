/*
 * Gives every document the same fixed instruction: lay the sheet flat under light, with all text
 * and four corners in frame.
 */
package com.calnetec.app.screens

import org.json.JSONObject

internal object LegalPicsNote : (JSONObject) -> String {
    override fun invoke(doc: JSONObject): String { return "برگه را صاف و زیر نور بگذارید؛ همه\u0654 نوشته\u200cها و هر چهار گوشه\u0654 آن در عکس باشد." }
}
