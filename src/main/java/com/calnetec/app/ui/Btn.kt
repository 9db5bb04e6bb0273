/*
 * Seven button styles, with PRIMARY, DANGER and PLAIN as aliases for three of them.
 */
package com.calnetec.app.ui

enum class Btn { GREEN, RED, SLATE, LINE, SELL, OUTLINE, HAIR;
    companion object { val PRIMARY = GREEN; val DANGER = RED; val PLAIN = LINE } }
