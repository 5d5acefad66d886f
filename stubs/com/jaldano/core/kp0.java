/*
 * Stand-in for a type of the shrunk reactive library ObservableWrapper builds on: only the members
 * it uses.
 */
package com.jaldano.core;

/** Disposable helpers. */
public final class kp0 {
    private kp0() {
    }

    /**
     * Accepts next only when it is non-null and current is null; otherwise disposes next and
     * returns false.
     */
    public static boolean a(ao0 current, ao0 next) {
        if (next == null) {
            return false;
        }
        if (current != null) {
            next.dispose();
            return false;
        }
        return true;
    }
}
