package com.calnetec.app.screens

import com.calnetec.app.core.str
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Camera button (next step) → focus to it. Click for "عکس گرفتن" button. */
class CameraTakenClick(
    private val at: Ref.ObjectRef<String>,
    private val next: JSONObject,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (android.view.View) -> Unit {
    /**
     * No sending check here, unlike CameraNamedAction; the focus key has the same cam:Name form.
     */
    override fun invoke(it: android.view.View) { at.element = "cam:${str(next, "Name")}"; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))() }
}
