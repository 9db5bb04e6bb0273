/*
 * Fills a given dock row with the camera controls and shares state with the screen through Ref
 * holders. The busy flag is the common lock. Choosing a side sets it. A shot sets it and clears it
 * when the lens answers. The gallery and phone-camera links ignore taps while it is set. The
 * shutter and light do nothing until lens holds a Lens, and the shutter starts disabled.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Shutter
import com.calnetec.app.ui.button
import com.calnetec.app.ui.link
import com.calnetec.app.ui.row
import com.calnetec.app.ui.segmented
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Bottom control dock of the camera screen: side picker, shutter, gallery and light ties. */
internal class CameraDock(
    private val sides: List<JSONObject>,
    private val name: String,
    private val may: Boolean,
    private val look: Look,
    private val shutter: Ref.ObjectRef<Shutter>,
    private val lamp: Ref.ObjectRef<TextView>,
    private val busy: Ref.BooleanRef,
    private val to: (String) -> Unit,
    private val act: MainActivity,
    private val word: TextView,
    private val screen: Screen,
    private val slot: String,
    private val lens: Ref.ObjectRef<Lens>,
    private val came: (String) -> Unit,
    private val lit: Ref.BooleanRef,
) : (LinearLayout) -> Unit {
    /** Without camera permission an "allow camera" button replaces the shutter;
     *  the side picker still renders when there is more than one side. */
    override fun invoke(dock: LinearLayout) {
        // Each side shows its Label minus a trailing suffix and is keyed by its Name. Picking one
        // sets busy before switching, and nothing here clears it.
        if (sides.size > 1) dock.segmented(
            sides.map { str(it, "Name") to str(it, "Label").removeSuffix(" ملی") },
            name,
        ) { n -> busy.element = true; to(n) }
        if (!may) {
            // Once permission is granted, to(name) reopens the current side so the dock is rebuilt
            // with the shutter.
            dock.button("اجازهٔ دوربین", Btn.GREEN, icon = "camera") { act.askCamera { to(name) } }
            dock.row(8) { act.rootUp(slot) }
            // Returning here skips the shutter, gallery, light and phone-camera controls entirely.
            return
        }
        // Overlays three children: the shutter centred, the gallery link at the end and the light
        // link at the start.
        val stack = FrameLayout(dock.context)
        shutter.element = Shutter(dock.context, look.track, look.acc).apply {
            does = Shutter.Does.PICTURE; contentDescription = "عکس گرفتن"; isEnabled = false
            setOnClickListener {
                val l = lens.element ?: return@setOnClickListener
                // Checking and setting busy before shooting means a second tap before the callback
                // returns can't start another shot.
                if (busy.element) return@setOnClickListener; busy.element = true; isEnabled = false
                l.shoot { shot ->
                    busy.element = false
                    isEnabled = true
                    // A null shot only re-enables the shutter; came(name) runs only for a real
                    // picture.
                    if (shot != null) came(name)
                }
            }
        }
        stack.addView(shutter.element, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        stack.addView(LinearLayout(dock.context).apply {
            orientation = LinearLayout.VERTICAL
            link("گالری", look.ink2, "image", true) {
                if (busy.element) return@link
                act.pickPhoto(slot)
            }
        }, FrameLayout.LayoutParams(Kit.dp(dock.context, 96), -2, Gravity.END or Gravity.CENTER_VERTICAL))
        stack.addView(LinearLayout(dock.context).apply {
            orientation = LinearLayout.VERTICAL
            // lamp keeps this link so the toggle can mark it selected. It starts INVISIBLE and
            // isn't shown here.
            lamp.element = link("نور", look.ink2, "sun", true) {
                val l = lens.element ?: return@link
                // Flips the shared flag, then passes the new value on; false becomes true,
                // lighting the lamp and selecting it.
                lit.element = !lit.element
                l.light(lit.element)
                lamp.element?.isSelected = lit.element
            }.also { it.visibility = View.INVISIBLE; it.contentDescription = "روشن کردن نور" }
        }, FrameLayout.LayoutParams(Kit.dp(dock.context, 96), -2, Gravity.START or Gravity.CENTER_VERTICAL))
        dock.addView(stack, LinearLayout.LayoutParams(-1, -2).apply { topMargin = Kit.dp(dock.context, 4) })
        // Same busy guard as the gallery link, so the phone's camera app doesn't open during a
        // shot or side switch.
        dock.link("با دوربین خود گوشی", look.mut, null, true) {
            if (busy.element) return@link
            Screens.takePicture(act, slot)
        }
    }
}
