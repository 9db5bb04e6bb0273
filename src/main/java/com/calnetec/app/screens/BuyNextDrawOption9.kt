package com.calnetec.app.screens

// Action that does nothing.
object BuyNextDrawOption9: ()->Unit {
    /**
     * Fills a handler slot where no effect should follow.
     */
    override fun invoke(){}
}
