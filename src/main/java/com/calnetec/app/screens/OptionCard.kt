/*
 * Builds the network and address section of a buy screen into a LinearLayout. It picks one of
 * three layouts: a network chooser for USDT, a fixed figure for a single network, or just the
 * WayProblem alert when way is set. After that it adds a shared error alert and the address part.
 * The Ref holders and draft are passed through to NetPick so that a pick updates shared state and
 * triggers a redraw.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout

import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.cap
import com.calnetec.app.ui.segmented
import com.calnetec.app.ui.text

import java.util.HashMap

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class OptionCard(private val code: String, private val v: JSONObject, private val nets: List<JSONObject>, private val short: String, private val net: Ref.ObjectRef<String>, private val cur: JSONObject, private val way: String, private val pick: JSONObject, private val errAt: String, private val err: String, private val c: Context, private val addressField: Ref.ObjectRef<Field?>, private val draft: HashMap<String, String>, private val address: Ref.ObjectRef<String>, private val screen: Screen, private val deliver: Boolean, private val delivery: Ref.ObjectRef<String>, private val keep: Boolean, private val ways: List<JSONObject>, private val method: Ref.ObjectRef<String>, private val company: Boolean, private val backTo: String, private val hasTransfer: Boolean, private val byToman: Boolean, private val typed: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        // USDT offered on several networks: let the user choose one, networks with a problem are disabled
        if (code == "USDT" && v.flag("Choice") && nets.size > 1) {
            it.cap("$short روی کدام شبکه؟", CapPadding(c))
            // Each option maps a network ID to its Fa.net label, and net.element marks the current
            // choice. Any network with a non-empty Problem is listed in disabled, so it shows but
            // cannot be chosen.
            val layout = it.segmented(nets.map { n -> n.str("ID") to Fa.net(n.str("Network")) }, net.element, disabled = nets.filter { n -> n.str("Problem").length > 0 }.map { n -> n.str("ID") }.toSet(), onPick = NetPick(net, addressField, draft, address, screen, nets, pick, deliver, delivery, way, code, err, errAt, keep, v, ways, method, company, backTo, short, hasTransfer, byToman, typed))
            (layout.layoutParams as LinearLayout.LayoutParams).bottomMargin = Kit.dp(c, 4)
            // The suffix checks Short before Problem. A network with both Short and a Problem
            // therefore gets the shortage text, while the colour follows Problem alone and turns
            // red.
            it.text(cur.str("Network") + (if (cur.flag("Short")) " · موجودی صرافی روی این شبکه کافی نیست" else if (cur.str("Problem").length > 0) " · فعلاً ممکن نیست" else ""), 11.5F, if (cur.str("Problem").length > 0) Kit.look.redText else Kit.look.mut, style = StatusTextPadding(c))
            it.alert(cur.str("Problem"), Tone.BAD)
        } else if (way.length == 0) {
            it.text(Kit.figure(Fa.net(pick.str("Network")) + " · " + pick.str("Network"), Kit.look.mut, 0.9F), 13.0F, Kit.look.ink, true, style = FigureTextPadding(c))
            it.alert(pick.str("Problem"), Tone.BAD)
        } else {
            it.alert(v.str("WayProblem"), Tone.BAD)
        }
        // This runs after whichever branch was taken, so net and delivery errors appear in every
        // layout.
        if (errAt == "net" || errAt == "delivery") it.alert(err, Tone.BAD)
        // The address part is always appended last and gets addressField, so it can fill that
        // holder for SaveAddressAndOpen to read.
        addressPart(it, code, address, cur, errAt, err, addressField, pick, c)
    }
}
