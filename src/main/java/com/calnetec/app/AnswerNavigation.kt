package com.calnetec.app

// Navigation asked for by a reply: go back, or open the page.
internal class AnswerNavigation(
    private val wasBack: Boolean,
    private val activity: MainActivity,
    private val path: String,
    private val push: Boolean,
) : () -> Unit {
    override fun invoke() {
        // When wasBack, path and push are ignored; otherwise open uses both.
        if (wasBack) activity.onBackPressed() else activity.open(path, push)
    }
}
