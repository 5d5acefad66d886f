package com.jaldano.core;

/**
 * A step of an animation; its callers pass the value reached.
 */
public class AnimationEvent {
    public AnimationEvent(int value) {
    }
}
