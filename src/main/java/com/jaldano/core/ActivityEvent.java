/*
 * Immutable pair of an event code and a screen tag, both set once when constructed.
 */
package com.jaldano.core;

/**
 * Tells that a screen (by tag) did something, e.g. 1 = left.
 */
public class ActivityEvent {
    public final int code;
    public final String tag;

    public ActivityEvent(int code, String tag) {
        this.code = code;
        this.tag = tag;
    }
}
