/*
 * Each factory method returns a new lambda transformer typed by the caller's T. In RxJava the
 * subscribeOn nearest the source wins, so the io or computation choice here applies only when no
 * upstream subscribeOn exists. observeOn to the main thread always posts delivery to the main
 * looper, so values arrive asynchronously even when they are emitted there.
 */
package zalsavel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's scheduler transformers: each one is applied to an observable with
 * {@code SchedulerTransformers.applySchedulers().call(observable)} (or {@code compose}).
 */
public final class SchedulerTransformers {

    private SchedulerTransformers() {
    }

    /** Work runs on the io scheduler, results are delivered on the main thread. */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Work runs on the computation scheduler, results are delivered on the main thread. */
    public static <T> Observable.Transformer<T, T> computationToMain() {
        return observable -> observable.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Results are delivered on the main thread; the work stays where it is subscribed. */
    public static <T> Observable.Transformer<T, T> mainThread() {
        return observable -> observable.observeOn(AndroidSchedulers.mainThread());
    }

    /** Work runs on the io scheduler; results stay on that thread. */
    public static <T> Observable.Transformer<T, T> background() {
        return observable -> observable.subscribeOn(Schedulers.io());
    }
}
