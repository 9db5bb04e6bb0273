package com.calnetec.app.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.calnetec.app.core.Reply
import com.calnetec.app.core.str
import org.json.JSONObject

/** Thumbnail for a tile: the local draft picture when taken, else the kept copy from the server; decoded at 1/8 size. */
internal class TileBitmapLoader(
    private val taken: Boolean,
    private val screen: Screen,
    private val of: Pictures.Of,
    private val f: JSONObject,
    private val kept: String,
) : () -> Bitmap? {
    override fun invoke(): Bitmap? {
        val b = if (taken) Drafts.picture(screen.act, of.slot(str(f, "Name")))
        else (screen.act.api.get(kept) as? Reply.Other)?.takeIf { it.status == 200 }?.body
        // Null bytes throw at b!!, caught as null; inSampleSize 8 turns 4000×3000 into 500×375.
        return runCatching { BitmapFactory.decodeByteArray(b, 0, b!!.size, BitmapFactory.Options().apply { inSampleSize = 8 }) }.getOrNull()
    }
}
