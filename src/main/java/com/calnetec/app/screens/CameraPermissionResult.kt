package com.calnetec.app.screens

import android.widget.TextView

/** The answer to the "allow the camera" ask: through, or a notice that says why not.
 *  When `rationale` is set, the app's settings are opened as well. */
internal class CameraPermissionResult(private val to: (String) -> Unit,
                                      private val name: String,
                                      private val word: TextView,
                                      private val s: Screen) : (Boolean, Boolean) -> Unit {
    override fun invoke(granted: Boolean, rationale: Boolean) {
        if (granted) to(name)
        else {
            // The message depends on rationale; both keep the gallery as a way on.
            word.text = if (rationale)
                "اجازهٔ دوربین داده نشده است. آن را در تنظیمات برنامه روشن کنید، یا عکس را از گالری انتخاب کنید."
            else
                "بدون اجازهٔ دوربین، برنامه نمی‌تواند عکس بگیرد. دوباره «اجازهٔ دوربین» را بزنید، یا عکس را از گالری انتخاب کنید."
            // Settings open only on the rationale path, after the notice is set.
            if (rationale) Pictures.settings(s)
        }
    }
}
