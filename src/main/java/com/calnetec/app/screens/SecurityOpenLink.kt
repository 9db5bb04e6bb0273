package com.calnetec.app.screens

import android.content.Intent
import android.net.Uri
import android.view.View

/** Opens the authenticator link; without an app to handle it, asks the user to enter the key by hand. */
internal class SecurityOpenLink(private val stage: Screen, private val link: String) : Function1<View, Unit> {
    override fun invoke(it: View) {
        try {
            // startActivity throws ActivityNotFoundException when no app handles the link; the
            // catch turns that into a message.
            stage.act.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            stage.act.say("برنامهٔ احراز هویتی روی این گوشی پیدا نشد؛ کلید را کپی کنید و در برنامه «وارد کردن کلید» را بزنید.")
        }
    }
}
