/*
 * Builds the handler for a picked image file. When z is true, it finds the document whose Name
 * maps through Legal.slot to the slot and passes that Name to came. If no document matches,
 * nothing happens. When z is false, it asks the user for another image.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import com.calnetec.app.core.str
import com.calnetec.app.screens.Legal.came

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal fun LegalRequestPickSlot(
    papers: List<JSONObject>,
    act: MainActivity,
    step: Ref.IntRef,
    paper: Ref.ObjectRef<String>,
    draw: Ref.ObjectRef<(() -> Unit)?>
): (String, Boolean) -> Unit = { sl, z ->
    val img = papers.firstOrNull { p -> Legal.slot(str(p, "Name")) == sl }
    if (z && img != null) came(step, paper, draw, str(img, "Name"))
    else if (!z) act.say("این فایل به\u200cعنوان عکس خوانده نشد؛ عکس دیگری انتخاب کنید.")
}
