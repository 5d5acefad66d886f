package com.jaldano.core;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/** 把 SingleSource 发出的单个结果转交给 Observer，随后通知完成。
 * @param <T> 数据对象
 */
public final class ObservableWrapper<T> extends Observable<T> {

    public final SingleSource<? extends T> source;

    public ObservableWrapper(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> t) {
        // Each subscription to this wrapper subscribes to source again with a new
        // WrappingObserver.
        source.subscribe(new WrappingObserver<T>(t));
    }

    public static final class WrappingObserver<T> implements SingleObserver<T>, Disposable {

        public final Observer<? super T> downstream;

        public Disposable upstream;

        public WrappingObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // upstream is assigned only when DisposableHelper.validate accepts d, and before
            // downstream.onSubscribe(this), so dispose from inside that call reaches it.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            // Each value is forwarded, then downstream.onComplete() follows at once on the same
            // downstream.
            downstream.onNext(t);
            downstream.onComplete();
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
        public void onError(Throwable t) {
            downstream.onError(t);
        }
    }
}
