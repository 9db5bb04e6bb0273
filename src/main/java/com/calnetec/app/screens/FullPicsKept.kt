/*
 * Turns a record's positive Have count into a path under /panel/kyc/files/, and any other count
 * into an empty string.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.num
import org.json.JSONObject

internal object FullPicsKept : (JSONObject) -> String { override fun invoke(f: JSONObject): String { val have = num(f, "Have"); return if (have > 0) "/panel/kyc/files/$have" else "" } }
