package com.calnetec.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every field of the committed R.java names its own entry in the built resource package. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test fun everyIdOfRNamesItsResource() {
        val res = RuntimeEnvironment.getApplication().resources
        var n = 0
        for (type in R::class.java.declaredClasses) for (f in type.declaredFields) {
            assertEquals("com.calnetec.app:${type.simpleName}/${f.name}", res.getResourceName(f.getInt(null)))
            n++
        }
        assertEquals(115, n)
    }
}
