package com.calnetec.app.screens

import android.content.Context
import android.os.Bundle
import java.io.File

/**
 * Keeps what the user has typed but not yet sent.
 *
 * Text drafts stay in memory and can be carried in a state bundle;
 * pictures are staged as files in the cache directory instead, so the
 * bundle only carries the text fields.
 */
object Drafts {

    // slot -> field -> value
    private val all = HashMap<String, HashMap<String, String>>()

    /**
     * Returns the live map, creating it on first use; callers edit it in place.
     */
    fun of(slot: String): HashMap<String, String> =
        all.getOrPut(slot) { HashMap() }

    /**
     * A slot whose map is empty counts as having no draft.
     */
    fun has(slot: String) = all[slot]?.isNotEmpty() == true

    private fun dir(ctx: Context) = File(ctx.cacheDir, "drafts")

    // Only lowercase letters, digits and '-' of the slot go into the file name.
    private fun file(ctx: Context, slot: String) =
        File(dir(ctx), slot.filter { it in 'a'..'z' || it in '0'..'9' || it == '-' } + ".jpg")

    /** Stage a picture on disk; false if it could not be written. */
    fun write(ctx: Context, slot: String, bytes: ByteArray): Boolean = try {
        dir(ctx).mkdirs()
        file(ctx, slot).writeBytes(bytes)
        true
    } catch (e: Exception) { false }

    /** The slot's "picture" field, or empty if it is unset or no staged picture exists. */
    fun pictureWay(ctx: Context, slot: String): String =
        all[slot]?.get("picture").orEmpty()
            .takeIf { it.isNotEmpty() && file(ctx, slot).length() > 0 }.orEmpty()

    /**
     * A missing file has length 0, so this gives null rather than an empty array.
     */
    fun picture(ctx: Context, slot: String): ByteArray? =
        try { file(ctx, slot).takeIf { it.length() > 0 }?.readBytes() }
        catch (e: Exception) { null }

    /** Removes the slot's draft and its staged picture. */
    fun drop(ctx: Context, slot: String) {
        all.remove(slot)
        try { file(ctx, slot).delete() } catch (e: Exception) {}
    }

    /** Writes the text drafts into the state bundle under "drafts". */
    fun save(out: Bundle) {
        val b = Bundle()
        all.forEach { (slot, fields) ->
            b.putBundle(slot, Bundle().apply { fields.forEach { (k, v) -> putString(k, v) } })
        }
        out.putBundle("drafts", b)
    }

    /** Without saved state, all staged pictures are deleted as well. */
    fun restore(ctx: Context, saved: Bundle?) {
        // Clear first so a restore replaces the in-memory drafts instead of merging with them.
        all.clear()
        if (saved == null) {
            // With no saved state no text draft refers to a staged picture, so every file in the
            // directory is deleted.
            try { dir(ctx).listFiles()?.forEach { it.delete() } } catch (e: Exception) {}
            return
        }
        // A bundle without "drafts" leaves memory empty but keeps the staged files.
        val b = saved.getBundle("drafts") ?: return
        b.keySet().forEach { slot ->
            val f = b.getBundle(slot) ?: return@forEach
            all[slot] = HashMap<String, String>().apply {
                f.keySet().forEach { k -> f.getString(k)?.let { put(k, it) } }
            }
        }
    }

    /** Clears all in-memory drafts. */
    fun forget() = all.clear()
}
