/*
 * Turns came into a one-argument callback that passes along the shared step, paper and draw
 * references.
 */
package com.calnetec.app.screens

import com.calnetec.app.screens.Legal.came
import kotlin.jvm.internal.Ref

private fun LegalRequestCame(
    step: Ref.IntRef,
    paper: Ref.ObjectRef<String>,
    draw: Ref.ObjectRef<(() -> Unit)?>
): (String) -> Unit = { sl -> came(step, paper, draw, sl) }
