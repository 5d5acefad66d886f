/*
 * Stand-in for a type of the shrunk reactive library ObservableWrapper builds on: only the members
 * it uses.
 */
package com.jaldano.core;

/** Source of a single value. */
public interface in0<T> {
    void a(fn0<? super T> observer);
}
