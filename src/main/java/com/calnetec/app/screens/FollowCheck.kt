/*
 * Adapts Dash.followRead to a Boolean-returning callback, passing on its four captured values and
 * always returning true.
 */
package com.calnetec.app.screens

class FollowCheck(
  private val screen: Screen,
  private val live: Dash.Live,
  private val done: () -> Unit,
  private val stale: () -> Unit,
) : Function0<Boolean> {
  override fun invoke(): Boolean {
                    Dash.followRead(screen, live, done, stale)
                    return true
                }
}
