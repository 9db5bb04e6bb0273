/*
 * Callback that copies the memo field's current text into the draft's memo entry, overwriting it
 * on every call.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Field
import java.util.HashMap

internal class WithdrawMemoCopy(private val draft: HashMap<String, String>, private val memo: Field) : () -> Unit {
  override fun invoke() {
            draft["memo"] = memo.value
        }
}
