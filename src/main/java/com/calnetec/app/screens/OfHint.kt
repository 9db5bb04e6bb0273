/*
 * Maps a JSON object to its "Hint" value, read through str.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import org.json.JSONObject

internal val OF_HINT: (JSONObject) -> String = { j -> str(j, "Hint") }
