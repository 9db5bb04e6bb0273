/*
 * Returns 0.74 for an entry whose Name is "birth" and 1.5925926 for any other entry.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import org.json.JSONObject

internal object FullPicsShape : (JSONObject) -> Float { override fun invoke(it: JSONObject): Float =
                    if (str(it, "Name") == "birth") 0.74f else 1.5925926f }
