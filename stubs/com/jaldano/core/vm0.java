/*
 * Stand-in for a type of the shrunk reactive library ObservableWrapper builds on: only the members
 * it uses.
 */
package com.jaldano.core;

/** A stream; subclasses subscribe the observer in e. */
public abstract class vm0<T> {
    public abstract void e(bn0<? super T> observer);
}
