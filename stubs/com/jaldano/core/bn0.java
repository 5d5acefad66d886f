/*
 * Stand-in for a type of the shrunk reactive library ObservableWrapper builds on: only the members
 * it uses.
 */
package com.jaldano.core;

/** Observer of a stream: subscribe, value, error, completion. */
public interface bn0<T> {
    void a(ao0 d);

    void a(T t);

    void a(Throwable e);

    void a();
}
