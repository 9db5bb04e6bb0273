package com.calnetec.app.jobs

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.calnetec.app.Drive
import com.calnetec.app.ui.Kit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 18 and 21: the account page, the profile menu with its light/dark look, and the support ways. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ProfileTest {
    private val d = Drive().apply { server.delay = 200 }

    @After fun close() = d.close()

    private fun sure(what: Boolean) = assertTrue(d.texts().toString(), what)

    @Test
    fun accountMenuLookAndSupport() {
        d.signUp("09121110021")
        val u = d.server.st.users.single()

        // The menu and the account page show what the server holds for this user.
        d.tap("بیشتر")
        sure(d.shows(u.name) && d.shows(u.mobile) && d.shows("تأیید پایه"))
        d.tap("حساب کاربری")
        sure(d.shows("اطلاعات حساب") && d.shows(u.name) && d.shows(u.mobile) && d.shows("خاموش") && d.shows("ثبت نشده"))
        d.back()

        // Support: call, telegram and mail go out to other apps; copy puts the number on the clipboard.
        d.tap("پشتیبانی")
        val out = shadowOf(d.act)
        d.tap("تلفن")
        out.nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:09000000000", it.dataString) }
        d.tap("تلگرام")
        assertEquals("https://t.me/example_help", out.nextStartedActivity.dataString)
        d.tap("ایمیل")
        assertEquals("mailto:help@mail.example", out.nextStartedActivity.dataString)
        d.tap("کپی تلفن")
        val clip = d.act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("09000000000", clip.primaryClip!!.getItemAt(0).text.toString())
        d.back()

        // The look: dark, then light again, kept for the next start.
        val dark = Kit.look.dark
        d.tap(if (dark) "ظاهر روشن" else "ظاهر تیره")
        d.settle()
        assertEquals(!dark, Kit.look.dark)
        assertEquals(if (dark) "light" else "dark", d.act.getSharedPreferences("vault", 0).getString("look", null))
        // The new look's menu is still the signed-in user's.
        sure(d.shows(u.name) && d.shows("تأیید پایه"))
    }
}
