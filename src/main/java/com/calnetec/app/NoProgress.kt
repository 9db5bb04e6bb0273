package com.calnetec.app

/**
 * Progress sink for callers that require one but show no progress.
 */
internal object NoProgress : (Int) -> Unit {
    override fun invoke(it: Int) {
        // Progress is ignored.
    }
}
