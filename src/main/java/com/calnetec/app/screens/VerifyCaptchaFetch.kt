/*
 * Asks the screen's API for a captcha pair; null means none came back.
 */
package com.calnetec.app.screens

class VerifyCaptchaFetch(private val s: Screen) : () -> Pair<String, String>? {
    override fun invoke(): Pair<String, String>? {
        return s.act.api.captcha()
    }
}
