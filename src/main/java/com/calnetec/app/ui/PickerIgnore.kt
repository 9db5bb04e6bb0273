package com.calnetec.app.ui

// الجسم لا يستخدم الوسيط أبداً.
internal object PickerIgnore : (String) -> Unit {
    /**
     * Any key, empty or not, is dropped without effect.
     */
    override fun invoke(it: String) {}
}
