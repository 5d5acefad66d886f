/*
 * Stand-in for a type of the shrunk reactive library ObservableWrapper builds on: only the members
 * it uses.
 */
package com.jaldano.core;

/** Observer of a single value: subscribe, value, error. */
public interface fn0<T> {
    void a(ao0 d);

    void c(T t);

    void a(Throwable e);
}
