/*
 * Checks that ObservableWrapper adapts a source calling onSubscribe, onSuccess and onError into an
 * Observer. A success arrives as one value followed by completion, and errors pass through
 * unchanged. A second onSubscribe is refused and reported to RxJavaPlugins, while dispose on the
 * subscriber's handle reaches the source's first Disposable. Recorder logs events as strings in
 * order, and Handle is a minimal Disposable flag.
 */
package com.jaldano.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.ProtocolViolationException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

public class ObservableWrapperTest {

    /** Records what reaches the subscriber, in order. */
    static class Recorder implements Observer<String> {
        final List<String> events = new ArrayList<>();
        /**
         * Keeps the Disposable the wrapper passed, so the test can dispose through it later.
         */
        Disposable handle;

        @Override
        public void onSubscribe(Disposable d) {
            handle = d;
            events.add("subscribe");
        }

        @Override
        public void onNext(String value) {
            events.add("value " + value);
        }

        @Override
        public void onError(Throwable e) {
            events.add("error " + e.getMessage());
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    static class Handle implements Disposable {
        boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    @Test
    public void valueThenComplete() {
        Recorder recorder = new Recorder();
        new ObservableWrapper<String>(observer -> {
            observer.onSubscribe(new Handle());
            // One onSuccess must yield a value and then complete.
            observer.onSuccess("42");
        }).subscribe(recorder);
        assertEquals(List.of("subscribe", "value 42", "complete"), recorder.events);
    }

    @Test
    public void errorReachesSubscriber() {
        Recorder recorder = new Recorder();
        new ObservableWrapper<String>(observer -> {
            observer.onSubscribe(new Handle());
            observer.onError(new IllegalStateException("boom"));
        }).subscribe(recorder);
        // No completion follows the error.
        assertEquals(List.of("subscribe", "error boom"), recorder.events);
    }

    @Test
    public void disposeReachesSourceAndSecondSubscribeIsRefused() {
        Recorder recorder = new Recorder();
        Handle first = new Handle();
        Handle second = new Handle();
        List<Throwable> reported = new ArrayList<>();
        // Collects errors that cannot be delivered to the subscriber, so the protocol violation
        // can be checked.
        RxJavaPlugins.setErrorHandler(reported::add);
        try {
            new ObservableWrapper<String>(observer -> {
                observer.onSubscribe(first);
                observer.onSubscribe(second);
            }).subscribe(recorder);
        } finally {
            // Resetting in finally keeps the collecting handler from affecting later tests.
            RxJavaPlugins.reset();
        }
        // The second onSubscribe never reaches the subscriber, is reported as a
        // ProtocolViolationException, and its Disposable is disposed at once.
        assertEquals(List.of("subscribe"), recorder.events);
        assertTrue(reported.get(0) instanceof ProtocolViolationException);
        assertTrue(second.isDisposed());

        // Disposing the handle the subscriber got disposes the first Disposable from the source.
        recorder.handle.dispose();
        assertTrue(first.isDisposed());
        assertTrue(recorder.handle.isDisposed());
    }
}
