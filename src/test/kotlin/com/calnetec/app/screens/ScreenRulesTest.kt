/*
 * Exercises three pieces of screen logic under Robolectric: Screens.drawn, which tells app-drawn
 * paths from ones left to the web site; Screen.query and Screen.frag, which read values out of a
 * screen's path; and Drafts, which keeps form text and staged pictures. The drafts test has a
 * required order: write slots, save them into a Bundle, pass it through a Parcel, forget, then
 * restore from the copy. Restoring with null stands for a fresh start and clears everything.
 */
package com.calnetec.app.screens

import android.os.Bundle
import android.os.Parcel
import android.widget.LinearLayout
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Reply
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Screens.drawn, Screen.query and frag, and Drafts across a saved state. */
@RunWith(RobolectricTestRunner::class)
class ScreenRulesTest {

    @Test fun drawnPathsAreExactOrUnderAPrefixAndIgnoreTheQuery() {
        for (p in listOf("/panel", "/panel/legal", "/signup/verify", "/panel/kyc?redo=1", "/panel/orders/12", "/panel/wallet?ok=topup"))
            assertTrue(p, Screens.drawn(p))
        // exact ones own no sub-paths; other paths go to the web site
        for (p in listOf("/panel/kyc/docs/x", "/panel/limits/2", "/login/help", "/rules.html", "/", "/panelx"))
            // "/panelx" being refused shows that the prefix match goes by whole path segments, not
            // raw string starts; "/panel/kyc?redo=1" passes above while "/panel/kyc/docs/x" fails,
            // so the query is cut before matching.
            assertFalse(p, Screens.drawn(p))
    }

    @Test fun queryAndFragment() {
        val act = Robolectric.buildActivity(MainActivity::class.java).get()
        fun at(path: String) = Screen(act, Reply.Page("x", 200, "", "", "", emptyMap(), JSONObject(), null), path,
            LinearLayout(RuntimeEnvironment.getApplication()))
        // coin appears twice and the first value, USDT, wins; memo decodes both %20 and + to
        // spaces; the bad escape %zz and the bare key x both give ""; "co" is only a prefix of
        // coin, so it finds nothing.
        val s = at("/panel/coins?coin=USDT&tab=moves&coin=TRX&memo=a%20b+c&bad=%zz&x#sale-7")
        assertEquals("USDT", s.query("coin"))
        assertEquals("moves", s.query("tab"))
        assertEquals("a b c", s.query("memo"))
        assertEquals("", s.query("bad"))
        assertEquals("", s.query("x"))
        assertEquals("", s.query("co"))
        assertEquals("sale-7", s.frag())
        // the fragment is not part of the last value, and no '?' means no query
        assertEquals("1", at("/panel/security?lock=1#email").query("lock"))
        assertEquals("email", at("/panel/security?lock=1#email").frag())
        // Here '#' comes before any '?', so the path has no query at all.
        assertEquals("", at("/panel/wallet#ok=1").query("ok"))
        assertEquals("", at("/panel/wallet?ok=1").frag())
    }

    @Test fun draftsCrossASavedStateAndAreForgotten() {
        val ctx = RuntimeEnvironment.getApplication()
        val jpeg = byteArrayOf(-1, -40, -1, -32, 1, 2, 3)
        Drafts.of("legal")["name"] = "شرکت نمونه"
        assertTrue(Drafts.write(ctx, "legal-newspaper", jpeg))
        Drafts.of("legal-newspaper")["picture"] = "gallery"
        Drafts.of("empty")
        val out = Bundle().also { Drafts.save(it) }
        // as the system keeps it: through a parcel
        val saved = Parcel.obtain().run { writeBundle(out); setDataPosition(0); readBundle(javaClass.classLoader)!! }
        Drafts.forget()
        assertFalse(Drafts.has("legal"))
        // After forget, pictureWay reports "" until restore brings the saved slot back.
        assertEquals("", Drafts.pictureWay(ctx, "legal-newspaper"))

        Drafts.restore(ctx, saved)
        assertEquals("شرکت نمونه", Drafts.of("legal")["name"])
        assertFalse(Drafts.has("empty"))
        assertEquals("gallery", Drafts.pictureWay(ctx, "legal-newspaper"))
        assertArrayEquals(jpeg, Drafts.picture(ctx, "legal-newspaper"))

        // dropping one slot takes its picture; the rest stays
        Drafts.drop(ctx, "legal-newspaper")
        assertNull(Drafts.picture(ctx, "legal-newspaper"))
        assertEquals("", Drafts.pictureWay(ctx, "legal-newspaper"))
        assertTrue(Drafts.has("legal"))

        // a fresh start (no saved state) forgets the text and deletes every staged picture
        Drafts.write(ctx, "kyc-front", jpeg)
        Drafts.restore(ctx, null)
        assertFalse(Drafts.has("legal"))
        assertNull(Drafts.picture(ctx, "kyc-front"))
    }
}
