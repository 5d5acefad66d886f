package com.jaldano.core;

/** 把 in0 发出的单个结果转交给 bn0，随后通知完成。
 * @param <T> 数据对象
 */
public final class ObservableWrapper<T> extends vm0<T> {

    public final in0<? extends T> source;

    public ObservableWrapper(in0<? extends T> source) {
        this.source = source;
    }

    @Override
    public void e(bn0<? super T> t) {
        // Each subscription to this wrapper subscribes to source again with a new
        // WrappingObserver.
        source.a(new WrappingObserver<T>(t));
    }

    public static final class WrappingObserver<T> implements fn0<T>, ao0 {

        public final bn0<? super T> downstream;

        public ao0 upstream;

        public WrappingObserver(bn0<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void a(ao0 d) {
            // upstream is assigned only when kp0.a accepts d, and before downstream.a(this), so
            // dispose from inside that call reaches it.
            if (kp0.a(upstream, d)) {
                upstream = d;
                downstream.a(this);
            }
        }

        @Override
        public void c(T t) {
            // Each value is forwarded, then downstream.a() follows at once on the same downstream.
            downstream.a(t);
            downstream.a();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void a(Throwable t) {
            downstream.a(t);
        }
    }
}
