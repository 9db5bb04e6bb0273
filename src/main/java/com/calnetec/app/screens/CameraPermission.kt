package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.MainActivity

/** Button one: the in-app camera, after asking for the camera permission through Screens.ask. */
internal class CameraPermission(private val act: MainActivity,
                                private val to: (String) -> Unit,
                                private val name: String,
                                private val word: TextView,
                                private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) {
        // Only CAMERA is asked for; CameraPermissionResult then either moves to name or writes a
        // notice into word.
        Screens.ask(act, arrayOf(android.Manifest.permission.CAMERA),
            CameraPermissionResult(to, name, word, s))
    }
}
