package com.calnetec.app.ui

import kotlin.text.MatchResult

// المقاطع التي تحوي أرقاماً تُعرض باتجاه LTR.
internal object KeepMaskedTransform : (MatchResult) -> CharSequence {
    /**
     * Only ASCII digits 0-9 count; a match with none, including an empty match, is returned
     * unchanged.
     */
    override fun invoke(m: MatchResult) = run {
        val masked = m.value.any { it in '0'..'9' }
        if (masked) m.value.ltr() else m.value
    }
}
