package com.jaldano.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ObservableWrapperTest {

    /** Records what reaches the subscriber, in order. */
    static class Recorder implements bn0<String> {
        final List<String> events = new ArrayList<>();
        ao0 handle;

        @Override
        public void a(ao0 d) {
            handle = d;
            events.add("subscribe");
        }

        @Override
        public void a(String value) {
            events.add("value " + value);
        }

        @Override
        public void a(Throwable e) {
            events.add("error " + e.getMessage());
        }

        @Override
        public void a() {
            events.add("complete");
        }
    }

    static class Handle implements ao0 {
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
            observer.a(new Handle());
            observer.c("42");
        }).e(recorder);
        assertEquals(List.of("subscribe", "value 42", "complete"), recorder.events);
    }

    @Test
    public void errorReachesSubscriber() {
        Recorder recorder = new Recorder();
        new ObservableWrapper<String>(observer -> {
            observer.a(new Handle());
            observer.a(new IllegalStateException("boom"));
        }).e(recorder);
        assertEquals(List.of("subscribe", "error boom"), recorder.events);
    }

    @Test
    public void disposeReachesSourceAndSecondSubscribeIsRefused() {
        Recorder recorder = new Recorder();
        Handle first = new Handle();
        Handle second = new Handle();
        new ObservableWrapper<String>(observer -> {
            observer.a(first);
            observer.a(second);
        }).e(recorder);
        assertEquals(List.of("subscribe"), recorder.events);
        assertTrue(second.isDisposed());

        recorder.handle.dispose();
        assertTrue(first.isDisposed());
        assertTrue(recorder.handle.isDisposed());
    }
}
