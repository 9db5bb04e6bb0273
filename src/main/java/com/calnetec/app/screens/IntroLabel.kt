/*
 * Renders a list item's Label string wrapped in guillemets, as «Label».
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import org.json.JSONObject

internal object IntroLabel : (JSONObject) -> CharSequence {
    override fun invoke(item: JSONObject): CharSequence = "«" + str(item, "Label") + "»"
}
