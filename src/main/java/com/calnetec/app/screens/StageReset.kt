package com.calnetec.app.screens

import android.view.View

import kotlin.jvm.internal.Ref

/** خطا پاک می‌شود، تنظیمات صحنه دوباره اعمال و نما از نو رسم می‌شود. */
internal class StageReset(
    private val forGood: Ref.BooleanRef,
    private val problem: Ref.ObjectRef<String>,
    private val stage: Screen,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {
    /**
     * Clears forGood and the problem text before the settings are reapplied, so the redraw shows
     * no error.
     */
    override fun invoke(it: View) {
        forGood.element = false
        problem.element = ""
        // draw must already be assigned; otherwise an UninitializedPropertyAccessException is
        // thrown after the settings are applied.
        Pictures.settings(stage)
        (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))
            .invoke()
    }
}
