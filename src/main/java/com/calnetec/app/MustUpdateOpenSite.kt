/*
 * Click handler that passes the fixed site address to outside; MustUpdateStores uses it when no
 * store exists.
 */
package com.calnetec.app

import android.view.View

internal class MustUpdateOpenSite(private val activity: MainActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.outside("https://site.example")
    }
}
