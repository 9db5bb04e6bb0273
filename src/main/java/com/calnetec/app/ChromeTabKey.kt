package com.calnetec.app

import com.calnetec.app.ui.TabBar

// A tab is identified by its path.
internal object ChromeTabKey : (TabBar.Tab) -> CharSequence {
    /**
     * Stateless object; tabs sharing a path get the same key.
     */
    override fun invoke(it: TabBar.Tab) = it.path
}
