/*
 * Fills the video dock with buttons chosen by the shared problem text and the forGood flag. With
 * no problem, a single button turns the camera on. With a problem, a settings or retry button
 * comes first, followed by a button to open the page in the phone's browser. Every handler gets
 * the same Refs, so it acts on the values current when it is clicked.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

import kotlin.jvm.internal.Ref

internal class VideoDockButtons(
    private val problem: Ref.ObjectRef<String>,
    private val forGood: Ref.BooleanRef,
    private val thisStage: Screen,
    private val draw: Ref.ObjectRef<() -> Unit>,
    private val screen: Screen,
    private val act: MainActivity,
    private val lens: Ref.ObjectRef<Lens?>,
    private val state: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
    private val token: Ref.ObjectRef<String?>,
    private val max: Ref.IntRef,
    private val ttl: Ref.IntRef,
    private val given: Ref.LongRef,
    private val asking: Ref.BooleanRef,
    private val need: Ref.ObjectRef<String?>,
    private val word: Ref.ObjectRef<String>,
    private val sentence: Ref.ObjectRef<String?>,
    private val min: Ref.IntRef,
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        // Any non-empty problem string takes this branch. An empty one shows only the camera
        // button.
        if (problem.element.length > 0) {
            // When forGood is true, the green button is labelled to open the app settings and runs
            // StageReset with forGood, problem, thisStage and draw. Otherwise it retries through
            // VideoRetryClick.
            if (forGood.element) {
                dock.button("باز کردن تنظیمات برنامه", Btn.GREEN, onClick = StageReset(
                    forGood,
                    problem,
                    thisStage,
                    draw))
            } else {
                dock.button("تلاش دوباره", Btn.GREEN, "redo", onClick = VideoRetryClick(screen,
                    act,
                    problem,
                    lens,
                    state,
                    draw,
                    paint,
                    token,
                    max,
                    ttl,
                    given,
                    asking,
                    need,
                    word,
                    sentence,
                    min,
                    forGood))
            }
            // The browser button appears in both problem cases and calls OpenExternalClick.
            dock.button("باز کردن در مرورگر گوشی", Btn.LINE, "ext", onClick = OpenExternalClick(act))
        } else {
            dock.button("روشن کردن دوربین", Btn.GREEN, "camera", onClick = VideoCameraClick(screen,
                act,
                problem,
                lens,
                state,
                draw,
                paint,
                token,
                max,
                ttl,
                given,
                asking,
                need,
                word,
                sentence,
                min,
                forGood))
        }
    }
}
