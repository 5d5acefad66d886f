/*
 * A base listener whose two hooks are empty, so a subclass overrides only the one it needs.
 */
package com.jaldano.core;

/**
 * Hears a gauge animation while it runs and when it ends; both do nothing by default.
 */
public class AnimationCallback {
    public void onAnimationEvent(AnimationEvent event) {
    }

    public void onAnimationFinish(AnimationEvent event) {
    }
}
