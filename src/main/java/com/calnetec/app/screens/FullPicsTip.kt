/*
 * Reads the entry's Tip field through str and returns it unchanged.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import org.json.JSONObject

internal object FullPicsTip : (JSONObject) -> String { override fun invoke(it: JSONObject): String = str(it, "Tip") }
