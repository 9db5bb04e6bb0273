/*
 * Builds an action that stores "cam:" plus the document's Name as the current paper, then redraws.
 * It throws if no draw callback is stored yet.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal fun LegalRequestCamPaper(
    paper: Ref.ObjectRef<String>,
    f: JSONObject,
    draw: Ref.ObjectRef<(() -> Unit)?>
): () -> Unit = {
    paper.element = "cam:" + str(f, "Name")
    draw.element?.let { x -> x() } ?: throw UninitializedPropertyAccessException("draw")
}
