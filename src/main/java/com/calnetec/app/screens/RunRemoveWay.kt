/*
 * Wraps the remove callback as a no-argument function and calls it on invoke.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Lambda

class RunRemoveWay(private val remove: () -> Unit) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = remove()
}
