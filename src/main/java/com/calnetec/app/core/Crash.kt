package com.calnetec.app.core

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Keeps the report of the last uncaught crash in the app's private files, to be read once via [last].
 */
object Crash {

    private fun file(ctx: Context) = File(ctx.filesDir, "crash.txt")

    /**
     * Install a handler that writes the report when a thread dies, then passes the crash on to
     * the handler that was installed before.
     */
    fun watch(ctx: Context) {
        val app = ctx.applicationContext
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try { file(app).writeText(words(t.name, e)) } catch (ignored: Throwable) { }
            prev?.uncaughtException(t, e)
        }
    }

    /** The last saved report, deleted once read, or null. */
    fun last(ctx: Context): String? = runCatching {
        file(ctx).takeIf { it.exists() }?.readText().also { it?.let { _ -> file(ctx).delete() } }
    }.getOrNull()

    private fun words(thread: String, e: Throwable): String {
        val sb = StringBuilder("Avan 1.0.0 (10)\n")
        sb.append("Android ").append(Build.VERSION.RELEASE).append("");
        sb.append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
        sb.append("thread ").append(thread).append('\n')
        var c: Throwable? = e
        var depth = 0
        while (c != null && depth < 4) {
            sb.append(if (depth == 0) "" else "caused by ").append(c.javaClass.name).append(": ")
                .append(c.message.orEmpty().take(120)).append('\n')
            for (f in c.stackTrace.take(14)) {
                sb.append("  ").append(f.className).append('.').append(f.methodName)
                    .append(':').append(f.lineNumber).append('\n')
            }
            c = c.cause
            depth++
        }
        return sb.toString()
    }
}
