/*
 * Animator listener whose four callbacks do nothing; subclasses can override only onAnimationEnd,
 * because the other three are final.
 */
package app.webview

import android.animation.Animator

open class AnimatorAdapter : Animator.AnimatorListener {

  final override fun onAnimationStart(animation: Animator) = Unit

  override fun onAnimationEnd(animation: Animator) = Unit

  final override fun onAnimationCancel(animation: Animator) = Unit

  final override fun onAnimationRepeat(animation: Animator) = Unit
}
