/*
 * Returns the document's Label and adds a parenthesised "optional" marker when its Optional flag
 * is set.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.flag
import com.calnetec.app.core.str

import org.json.JSONObject

internal object LegalPicsLabel : (JSONObject) -> String {
    override fun invoke(doc: JSONObject): String { return str(
        doc,
        "Label"
    ) + (if (flag(doc, "Optional")) " (اختیاری)" else "") }
}
