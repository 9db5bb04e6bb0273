/*
 * Picks camera preview, photo and video sizes from offered (width, height) lists and works out the
 * rotations for the on-screen image and the saved file from sensor and screen angles. It also
 * formats a recording time and checks whether a take fits a time limit. Every function is
 * stateless and stands alone. Each size chooser first drops sizes with a zero or negative side,
 * and returns null only when no size is left.
 */
package com.calnetec.app.core

import kotlin.math.abs

/** Size and rotation math for the camera. */
object LensMath {
    /** Head-room that mayRecord keeps before ttl. */
    const val UPLOAD = 80

    /** Rotation for showing the camera image, from the sensor and screen rotations. */
    fun displayTurn(front: Boolean, sensor: Int, screen: Int): Int = if (front) {
        (360 - (sensor + screen) % 360) % 360
    } else {
        (sensor - screen + 360) % 360
    }

    /** Rotation to apply to the saved photo, from the sensor and screen rotations. */
    fun fileTurn(front: Boolean, sensor: Int, screen: Int): Int {
        // The screen angle is reduced modulo 360 and negated, so screen 90 gives 270 and screen 0
        // gives 0.
        val undoPose = (360 - (screen % 360)) % 360
        // Front camera with sensor 270 and screen 90 gives undoPose 270, so (270-270+360)%360 = 0.
        // Back camera with sensor 90 and screen 90 gives (90+270)%360 = 0.
        return if (front) (sensor - undoPose + 360) % 360 else (sensor + undoPose) % 360
    }

    /** Sizes as (width, height). */
    private val Pair<Int, Int>.longSide get() = maxOf(first, second)
    private val Pair<Int, Int>.shortSide get() = minOf(first, second)
    /**
     * The aspect is the same in either orientation, so 480x640 and 640x480 both give about 1.333.
     */
    private val Pair<Int, Int>.aspect get() = longSide.toDouble() / shortSide
    private val Pair<Int, Int>.area get() = first.toLong() * second

    /** Preview target: among sizes with a long side up to 1280 (or all, if none), the largest of
     * those closest to 4:3. */
    fun preview(sizes: List<Pair<Int, Int>>): Pair<Int, Int>? {
        // Dropping sides that are not positive keeps aspect from ever dividing by zero.
        val sane = sizes.filter { it.first > 0 && it.second > 0 }
        if (sane.isEmpty()) return null
        val light = sane.filter { it.longSide <= 1280 }.ifEmpty { sane }
        val fit = (4.0 / 3.0)
        val best = light.minOf { abs(it.aspect - fit) }
        val band = 0.01
        // This keeps every size within 0.01 of the best distance and then takes the largest area.
        // For example, 1280x960 (distance 0) is kept, while 1280x720 (distance about 0.444) is
        // dropped.
        return light.filter { abs(it.aspect - fit) - best < band }.maxByOrNull { it.area }
    }

    /** Photo target: keeps to the aspect of [like] when any size matches it, then takes the
     * smallest with a long side of at least 1600, else the largest. */
    fun picture(sizes: List<Pair<Int, Int>>, like: Pair<Int, Int>?): Pair<Int, Int>? {
        val sane = sizes.filter { it.first > 0 && it.second > 0 }
        if (sane.isEmpty()) return null
        // A size matches when its aspect is within 0.03 of the aspect of like. A null like skips
        // matching and leaves match null.
        val match = like?.let { p -> sane.filter { abs(it.aspect - p.aspect) < 0.03 } }
        val pool = if (match.isNullOrEmpty()) sane else match
        val floor = pool.filter { it.longSide >= 1600 }
        // For a pool of 1920x1080, 2560x1440 and 1280x720, the floor holds the first two, so the
        // result is 1920x1080. If no size reaches 1600, the largest in the pool is taken.
        return floor.minByOrNull { it.area } ?: pool.maxByOrNull { it.area }
    }

    /**
     * Video target: 640x480 if offered, else the size up to 1280x720 (short side at least 240)
     * whose area is nearest 640x480, then nearest 4:3; the smallest size if none fits that band.
     */
    fun video(sizes: List<Pair<Int, Int>>): Pair<Int, Int>? {
        val sane = sizes.filter { it.first > 0 && it.second > 0 }
        if (sane.isEmpty()) return null
        // Comparing long and short sides accepts both 640x480 and 480x640.
        sane.firstOrNull { it.longSide == 640 && it.shortSide == 480 }?.let { return it }
        val band = sane.filter { it.longSide <= 1280 && it.shortSide <= 720 && it.shortSide >= 240 }
        if (band.isEmpty()) return sane.minByOrNull { it.area }
        // For 720x480 (area 345600, off by 38400) against 800x600 (area 480000, off by 172800),
        // 720x480 wins. Aspect only breaks ties in area.
        return band.minWithOrNull(
            compareBy<Pair<Int, Int>> { abs(it.area - 640L * 480) }
                .thenBy { abs(it.aspect - 4.0 / 3.0) },
        )
    }

    /**
     * 125 gives "2:05". Minutes are never folded into hours, so 3700 gives "61:40".
     */
    fun clock(seconds: Long): String = "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"

    /**
     * True when a take of [seconds] starting at [since], plus the UPLOAD head-room, still ends
     * within [ttl].
     */
    fun mayRecord(since: Long, seconds: Int, ttl: Int): Boolean =
        since >= 0 && since + seconds + UPLOAD <= ttl
}
