/*
 * Navigation callback that first copies the address field's current value into draft under
 * "address", then opens u with false.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Field

import java.util.HashMap

import kotlin.jvm.internal.Ref

class SaveAddressAndOpen(private val addressField: Ref.ObjectRef<Field?>, private val screen: Screen, private val u: String, private val draft: HashMap<String, String>) : () -> Unit {
    override fun invoke() {
        // If no field is set yet, draft is left unchanged.
        addressField.element?.let { draft.put("address", it.value) }
        screen.act.open(u, false)
    }
}
