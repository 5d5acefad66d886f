/*
 * Stand-in for a type of the shrunk reactive library ObservableWrapper builds on: only the members
 * it uses.
 */
package com.jaldano.core;

/** A handle that stops a stream. */
public interface ao0 {
    void dispose();

    boolean isDisposed();
}
