/*
 * Holds compile-time constants for the base URL, a test flag and version identifiers.
 */
package com.calnetec.app

object BuildInfo {
    const val BASE = "https://exchange.example"
    const val TEST = false
    const val VERSION_CODE = 10
    const val VERSION_NAME = "1.0.0"
}
