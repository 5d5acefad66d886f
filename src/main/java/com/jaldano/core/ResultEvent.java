/*
 * Immutable pair of a result code and the tag naming the screen it is meant for, both fixed at
 * construction.
 */
package com.jaldano.core;

/**
 * A result for the screen with the given tag.
 */
public class ResultEvent {
    private final int resultCode;
    private final String tag;

    public ResultEvent(int resultCode, String tag) {
        this.resultCode = resultCode;
        this.tag = tag;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getTag() {
        return tag;
    }
}
