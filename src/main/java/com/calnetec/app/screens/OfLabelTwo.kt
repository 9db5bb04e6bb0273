/*
 * Maps a JSON object to its "Label" value, read through str.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import org.json.JSONObject

internal val OF_LABEL_TWO: (JSONObject) -> String = { j -> str(j, "Label") }
