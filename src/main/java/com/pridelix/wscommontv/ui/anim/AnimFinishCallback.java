package com.pridelix.wscommontv.ui.anim;

/**
 * The transition that callers hand to BaseActivity.startActivityWithTransition and
 * startTransition: only what runs once the animation has ended (onAnimFinish).
 */
public interface AnimFinishCallback extends Transition {
}
