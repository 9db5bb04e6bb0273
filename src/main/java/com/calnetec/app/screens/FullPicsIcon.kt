/*
 * Picks "doc" when the entry's Icon field is "doc", otherwise "idcard".
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import org.json.JSONObject

internal object FullPicsIcon : (JSONObject) -> String { override fun invoke(it: JSONObject): String = if (str(it, "Icon") == "doc") "doc" else "idcard" }
