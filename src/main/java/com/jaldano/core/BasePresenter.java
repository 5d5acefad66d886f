/*
 * Keeps the view in a public field until destroy clears it; pause does nothing here.
 */
package com.jaldano.core;

/**
 * Base presenter holding its view until destroy.
 * @param <V> the view it drives
 */
public class BasePresenter<V> {
    public V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    public void pause() {
    }

    public void destroy() {
        mView = null;
    }
}
