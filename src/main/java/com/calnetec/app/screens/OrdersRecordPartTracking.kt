package com.calnetec.app.screens

import com.calnetec.app.ui.Field

/** مقدارِ فیلدِ پیگیری را در واریز می‌نویسد. */
internal class OrdersRecordPartTracking(
    private val dep: Orders.Deposit,
    private val f: Field,
) : () -> Unit {
    /**
     * This overwrites any earlier value, and an empty field is stored as is.
     */
    override fun invoke() { dep.tracking = f.value }
}
