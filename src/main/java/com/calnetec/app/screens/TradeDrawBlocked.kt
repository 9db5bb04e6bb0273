package com.calnetec.app.screens

/**
 * هنگام بازگشت هشدار می‌دهد که معامله لغو نمی‌شود و false برمی‌گرداند.
 */
internal class TradeDrawBlocked(private val stage: Screen) : () -> Boolean {
    override fun invoke(): Boolean {
        // Only shows the notice and returns false. The route is left unchanged.
        stage.act.say("معامله ادامه دارد و با بازگشت لغو نمی\u200cشود؛ نتیجه در «معامله\u200cهای من» می\u200cآید.")
        return false
    }
}
