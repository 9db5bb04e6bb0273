/*
 * Joins the document's Label and Hint with a newline to form a two-line photo caption.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str

import org.json.JSONObject

internal object LegalPicsCaption : (JSONObject) -> String {
    override fun invoke(doc: JSONObject): String { return str(doc, "Label") + "\n" + str(doc, "Hint") }
}
