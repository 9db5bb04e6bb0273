package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

// The code form's sell button; disabled and faded while the code has no price.
internal class CodeFormDock(
    private val name: String,
    private val priced: Boolean,
    private val field: Field,
    private val screen: Screen,
    private val code: String) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
    val buy =
        dock.button("فروش " + name, role = Btn.SELL, onTap = CodeFormBuyClick(field, name, screen, code))
    // Without a price the button stays visible but cannot be tapped; 0.6 alpha shows that it is
    // disabled.
    if (!priced) {
      buy.isEnabled = false
      buy.alpha = 0.6f
    }
  }
}
