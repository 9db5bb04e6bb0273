/*
 * Share click handler that hands the recovery codes to a system chooser as plain text.
 */
package com.calnetec.app.screens

import android.content.Context
import android.content.Intent
import android.view.View
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import org.json.JSONObject

class CodesShareAction(private val v: JSONObject, private val s: Screen, private val c: Context, private val all: String) : (View) -> Unit {
    override fun invoke(x: View) {
        // Uses the text Security.fileText builds from v's Download field, and falls back to the
        // plain codes in all when that text is empty.
        val t = Security.fileText(str(v,"Download")).ifEmpty { all }
        // If starting the chooser from s.act throws any exception, all is copied through Kit.copy
        // instead, even when t came from the Download text.
        try { s.act.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, t) }, "نگه داشتن کدها")) }
        catch (usual: Exception) { Kit.copy(c, all, "کدها کپی شد", true) }
    }
}
