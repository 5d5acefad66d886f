package com.jaldano.core;

/**
 * A step of an animation, handed to its {@link AnimationCallback}.
 */
public class AnimationEvent {
}
