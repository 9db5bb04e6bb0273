package com.calnetec.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.Server
import java.io.File

/**
 * The start command (see README): launches MainActivity in its host, Robolectric, against the stand-in
 * server, and follows the steps file named by -Dsteps, one step a line ({code} in a step is the last
 * code the server logged). After each step it prints the
 * screen's texts, saves target/shots/NN.png and prints what the server logged. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartRun {
    @Test
    fun run() {
        var steps = File(System.getProperty("steps") ?: error("name the steps file with -Dsteps=FILE")).readLines()
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        // `server` steps before the first other step set the stand-in before the launch.
        val server = Server.start(0)
        steps.takeWhile { it.startsWith("server ") }.forEach { server.set(it.substringAfter(' ').split(' ')) }
        steps = steps.dropWhile { it.startsWith("server ") }
        val d = Drive(server)
        var seen = 0
        fun show(n: Int, step: String) {
            println("== $n: $step")
            d.texts().forEach { println("  $it") }
            d.server.log.drop(seen).forEach { println("  [server] $it") }
            seen = d.server.log.size
            println("  [png] " + d.shot("%02d".format(n)).path)
        }
        show(0, "start")
        steps.forEachIndexed { i, line ->
            val word = line.substringBefore(' ')
            // {code} stands for the last code the server "sent" (its log), as a person would read it
            val rest = line.substringAfter(' ', "").replace("{code}",
                d.server.log.lastOrNull { Regex("\\d{4,}").containsMatchIn(it) }?.let { Regex("\\d{4,}").findAll(it).last().value } ?: "")
            when (word) {
                "tap" -> d.tap(rest)
                "type" -> rest.split(' ', limit = 2).let {
                    if (it.size == 2 && it[0].toIntOrNull() != null) d.type(it[1], it[0].toInt()) else d.type(rest)
                }
                "key" -> d.key(rest)
                "back" -> d.back()
                "wait" -> d.wait(rest.toDouble())
                "pick" -> d.pick(File(rest))
                "camera" -> d.camera(File(rest))
                "shot" -> d.shot(rest)
                "server" -> d.server.set(rest.split(' '))
                else -> error("unknown step: $line")
            }
            show(i + 1, line)
        }
        d.close()
    }
}
