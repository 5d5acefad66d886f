package com.jaldano.core;

/**
 * The value an animation has reached.
 */
public class AnimationEvent {
    private final int value;

    public AnimationEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
