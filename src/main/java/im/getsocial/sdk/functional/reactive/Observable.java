/*
 * A small push-based reactive stream: an Observable wraps a function that pushes items and one
 * terminal event into a Subscriber, together with one scheduler for subscribing and one for
 * delivery. Operators such as map, flatMap, onErrorResumeNext and retryWhen return a new
 * Observable whose function subscribes to the previous one through an operator subscriber, so
 * subscribing at the end of a chain walks back to the source. Operator subscribers, and the
 * wrapper put around plain subscribers, derive from BaseLifecycleSubscriber. It runs callbacks on
 * its scheduler, drops events after a terminal one, and on termination cancels its upstream link
 * and clears its references.
 */
package im.getsocial.sdk.functional.reactive;

import im.getsocial.sdk.functional.Func;
import im.getsocial.sdk.functional.Func1;
import im.getsocial.sdk.functional.VoidFunc;
import im.getsocial.sdk.functional.VoidFunc1;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

public final class Observable<T> {

    /**
     * The source function, run on each subscribe call with a lifecycle-wrapped subscriber;
     * retryWhen reuses it to rebuild the source for every retry.
     */
    final VoidFunc1<Subscriber<? super T>> func;
    /**
     * Scheduler on which operator subscribers built from this Observable, and the wrapper around a
     * plain subscriber, deliver their events.
     */
    private final Scheduler observeScheduler;
    /**
     * Scheduler on which subscribe runs the source function.
     */
    private final Scheduler subscribeScheduler;

    private Observable(VoidFunc1<Subscriber<? super T>> func,
                       final Scheduler observeScheduler,
                       final Scheduler subscribeScheduler) {
        this.func = func;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
    }

    /**
     * Completes as soon as it is subscribed, without emitting any item.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> empty() {
        return create(new VoidFunc1<Subscriber<? super T>>() {
            @Override
            public void callVoid(final Subscriber<? super T> subscriber) {
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits the items in array order, then completes; with no items it only completes. The same
     * array is replayed on each subscription.
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <T> Observable<T> from(final T... items) {
        return create(new VoidFunc1<Subscriber<? super T>>() {
            @Override
            public void callVoid(final Subscriber<? super T> subscriber) {
                for (final T item : items) {
                    subscriber.onNext(item);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Delivers only the given error, with no items and no completion.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> error(final Throwable throwable) {
        return create(new VoidFunc1<Subscriber<? super T>>() {
            @Override
            public void callVoid(final Subscriber<? super T> subscriber) {
                subscriber.onError(throwable);
            }
        });
    }

    /**
     * Both schedulers start as Schedulers.immediate(); observeOn and subscribeOn replace one of
     * them in a new Observable that shares this func.
     */
    public static <T> Observable<T> create(final VoidFunc1<Subscriber<? super T>> func) {
        return new Observable<>(func, Schedulers.immediate(), Schedulers.immediate());
    }

    /**
     * A Void stream can only carry null, so this emits one null item and then completes.
     */
    @SuppressWarnings("unchecked")
    public static Observable<Void> just() {
        return just(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> just(@Nullable final T value) {
        return create(new VoidFunc1<Subscriber<? super T>>() {
            @Override
            public void callVoid(final Subscriber<? super T> subscriber) {
                subscriber.onNext(value);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Blocks the thread running the subscription for the whole duration, then emits one null item
     * and completes. For example, timer(2, SECONDS) sleeps 2000 ms. An interrupt ends the wait
     * early but is swallowed, and the item is still emitted.
     */
    public static <T> Observable<T> timer(final long duration, final TimeUnit unit) {
        return create(new VoidFunc1<Subscriber<? super T>>() {
            @Override
            public void callVoid(final Subscriber<? super T> subscriber) {
                try {
                    Thread.sleep(unit.toMillis(duration));
                } catch (final InterruptedException ignored) {
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Each source item is mapped to an inner Observable whose items go straight to the downstream.
     * The result completes only after the source and every inner stream have completed. An error
     * from the source or any inner stream is passed down and terminates the flatMap subscriber.
     */
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> mapper) {
        return create(new VoidFunc1<Subscriber<? super R>>() {
            @Override
            public void callVoid(final Subscriber<? super R> subscriber) {
                Observable.this.subscribe(new FlatMapSubscriber<>(observeScheduler, subscriber, mapper));
            }
        });
    }

    /**
     * The mapper runs inside the operator subscriber on this Observable's observe scheduler. An
     * exception from the mapper reaches the downstream as an error.
     */
    public <R> Observable<R> map(final Func1<? super T, R> mapper) {
        return create(new VoidFunc1<Subscriber<? super R>>() {
            @Override
            public void callVoid(final Subscriber<? super R> subscriber) {
                Observable.this.subscribe(new MapSubscriber<>(observeScheduler, subscriber, mapper));
            }
        });
    }

    /**
     * On an upstream error, the downstream is subscribed to the Observable returned by
     * resumeFunction instead of receiving the error.
     */
    public Observable<T> onErrorResumeNext(final Func1<Throwable, Observable<? extends T>> resumeFunction) {
        return create(new VoidFunc1<Subscriber<? super T>>() {
            @Override
            public void callVoid(final Subscriber<? super T> subscriber) {
                Observable.this.subscribe(new OnErrorResumeNextSubscriber<>(observeScheduler, subscriber, resumeFunction));
            }
        });
    }

    /**
     * On each error the notifier is asked for a trigger Observable, and each item it emits
     * resubscribes to a fresh source built from func and itself wrapped in retryWhen, so later
     * errors are retried too. For example, a notifier returning timer(1, SECONDS) retries one
     * second after every failure. A trigger that completes without emitting completes the
     * downstream, and a trigger error reaches the downstream.
     */
    public Observable<T> retryWhen(final Func1<Throwable, Observable<?>> notifier) {
        return create(new VoidFunc1<Subscriber<? super T>>() {
            @Override
            public void callVoid(final Subscriber<? super T> subscriber) {
                Observable.this.subscribe(new RetryWhenSubscriber<>(observeScheduler, subscribeScheduler, subscriber, notifier,
                        new Func<Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call() {
                                // create resets both schedulers to immediate, so the rebuilt
                                // source does not carry this Observable's schedulers. The
                                // resubscription still runs on the subscribe scheduler, through
                                // the observeOn in RetryWhenSubscriber.
                                return Observable.create(func).retryWhen(notifier);
                            }
                        }));
            }
        });
    }

    /**
     * Only subscribers created from the returned Observable use the new delivery scheduler; this
     * instance keeps its own.
     */
    public Observable<T> observeOn(final Scheduler scheduler) {
        return new Observable<>(this.func, scheduler, this.subscribeScheduler);
    }

    public Observable<T> subscribeOn(final Scheduler scheduler) {
        return new Observable<>(this.func, this.observeScheduler, scheduler);
    }

    /**
     * Passes EmptyAction for items and, through the one-argument overload, for errors as well, so
     * both are discarded.
     */
    @SuppressWarnings("unchecked")
    public void subscribe() {
        subscribe(new EmptyAction());
    }

    @SuppressWarnings("unchecked")
    public void subscribe(final Action1<? super T> action) {
        subscribe(action, new EmptyAction());
    }

    /**
     * Adapts the two actions into a Subscriber; completion is ignored.
     */
    public void subscribe(final Action1<? super T> onNextAction, final Action1<? super Throwable> onErrorAction) {
        subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T item) {
                onNextAction.call(item);
            }

            @Override
            public void onError(Throwable error) {
                onErrorAction.call(error);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Runs on the subscribe scheduler. The downstream is first wrapped so that its events go
     * through the observe scheduler and stop after termination, then the source function runs. A
     * throw from the source becomes an onError on the observe scheduler. If delivering that error
     * also throws, the second exception is printed with the first set as its cause.
     */
    public void subscribe(final Subscriber<? super T> downstream) {
        subscribeScheduler.perform(new VoidFunc() {
            @Override
            public void callVoid() {
                final Subscriber<T> subscriber = wrapLifecycle(downstream);
                try {
                    func.call(subscriber);
                } catch (final Throwable error) {
                    try {
                        observeScheduler.perform(new VoidFunc() {
                            @Override
                            public void callVoid() {
                                subscriber.onError(error);
                            }
                        });
                    } catch (final Throwable throwable) {
                        throwable.initCause(error);
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A subscriber that already has lifecycle handling, such as an operator subscriber from map or
     * flatMap, is used as is and not wrapped twice. Any other subscriber gets a
     * LifecycleSubscriber on the observe scheduler.
     */
    @SuppressWarnings("unchecked")
    private Subscriber<T> wrapLifecycle(final Subscriber<? super T> subscriber) {
        return BaseLifecycleSubscriber.class.isInstance(subscriber)
                ? (BaseLifecycleSubscriber<T>) subscriber
                : new LifecycleSubscriber<>(observeScheduler, subscriber);
    }

    /**
     * A Void result can only be null, so every item becomes null, while errors and completion pass
     * through unchanged.
     */
    public Observable<Void> asVoid() {
        return map(new VoidFunc1<T>() {
            @Override
            public void callVoid(final T o) {

            }
        });
    }

    /**
     * Handle through which a downstream subscriber tears down its upstream;
     * BaseLifecycleSubscriber implements it by disposing itself.
     */
    interface Subscription {
        void cancel();
    }

    /**
     * pendingCount counts open streams and starts at 1 for the source itself. Each item adds one
     * before it is mapped; the source's completion and each inner completion remove one, and only
     * the step to zero completes the downstream. Example: two items raise it from 1 to 2 to 3;
     * inner A completes (2), the source completes (1), inner B completes (0) and the downstream
     * completes.
     */
    private static class FlatMapSubscriber<T, R> extends BaseLifecycleSubscriber<T> {
        private Subscriber<? super R> downstream;
        private final Func1<? super T, ? extends Observable<? extends R>> mapper;
        private volatile AtomicInteger pendingCount = new AtomicInteger(1);

        public FlatMapSubscriber(final Scheduler scheduler, final Subscriber<? super R> downstream, final Func1<? super T, ? extends Observable<? extends R>> mapper) {
            super(scheduler);
            this.downstream = downstream;
            this.mapper = mapper;
            linkTo(downstream);
        }

        @Override
        public void onNext(T item) {
            // The increment happens synchronously, before the scheduled mapping runs. A source
            // completion arriving in between therefore cannot bring the count to zero while this
            // item is still unmapped.
            pendingCount.incrementAndGet();
            super.onNext(item);
        }

        @Override
        public void doOnNext(T item) {
            try {
                // Inner items bypass this subscriber's lifecycle checks and go to the downstream
                // captured in FlattenSubscriber. Inner terminal events are routed back here for
                // counting and disposal.
                mapper.call(item).subscribe(new FlattenSubscriber(downstream));
            } catch (final Throwable error) {
                onError(error);
            }
        }

        @Override
        public void doOnError(Throwable error) {
            downstream.onError(error);
        }

        @Override
        protected void doOnCompleted() {
            downstream.onCompleted();
        }

        @Override
        protected void releaseResources() {
            downstream = null;
        }

        /**
         * Not a lifecycle subscriber, so the inner Observable wraps it in its own
         * LifecycleSubscriber, and linkTo gives it no upstream link.
         */
        private class FlattenSubscriber extends Subscriber<R> {
            private final Subscriber<? super R> downstream;

            public FlattenSubscriber(final Subscriber<? super R> downstream) {
                this.downstream = downstream;
            }

            @Override
            public void onNext(@Nullable R item) {
                downstream.onNext(item);
            }

            @Override
            public void onError(Throwable error) {
                FlatMapSubscriber.this.onError(error);
            }

            @Override
            public void onCompleted() {
                FlatMapSubscriber.this.onCompleted();
            }
        }

        /**
         * Replaces the base completion so that only the final decrement reaches the scheduled
         * completion and disposal.
         */
        @Override
        public void onCompleted() {
            if (pendingCount.decrementAndGet() == 0) {
                super.onCompleted();
            }
        }
    }

    private static class MapSubscriber<T, R> extends BaseLifecycleSubscriber<T> {
        private Subscriber<? super R> downstream;
        private final Func1<? super T, R> mapper;

        public MapSubscriber(final Scheduler scheduler, final Subscriber<? super R> downstream, final Func1<? super T, R> mapper) {
            super(scheduler);
            this.downstream = downstream;
            this.mapper = mapper;
            linkTo(downstream);
        }

        /**
         * An exception from the mapper or from the downstream becomes an error for this
         * subscriber, which is then disposed.
         */
        @Override
        public void doOnNext(T item) {
            try {
                downstream.onNext(mapper.call(item));
            } catch (final Throwable error) {
                onError(error);
            }
        }

        @Override
        public void doOnError(Throwable error) {
            downstream.onError(error);
        }

        @Override
        public void doOnCompleted() {
            downstream.onCompleted();
        }

        @Override
        protected void releaseResources() {
            downstream = null;
        }
    }

    private static class RetryWhenSubscriber<T> extends BaseLifecycleSubscriber<T> {
        private Scheduler subscribeScheduler;
        private Subscriber<? super T> downstream;
        private final Func1<Throwable, Observable<?>> notifier;
        private Func<Observable<? extends T>> source;

        public RetryWhenSubscriber(final Scheduler scheduler,
                                   final Scheduler subscribeScheduler,
                                   final Subscriber<? super T> downstream,
                                   final Func1<Throwable, Observable<?>> notifier,
                                   final Func<Observable<? extends T>> source) {
            super(scheduler);
            this.subscribeScheduler = subscribeScheduler;
            this.downstream = downstream;
            this.notifier = notifier;
            this.source = source;
            linkTo(downstream);
        }

        @Override
        public void doOnNext(@Nullable T item) {
            downstream.onNext(item);
        }

        @Override
        public void doOnError(Throwable error) {
            // observeOn moves the flatMap step that resubscribes the source onto the subscribe
            // scheduler, so retries are subscribed where the original subscription ran. The
            // trigger chain delivers to the same downstream and becomes its new upstream link.
            try {
                notifier.call(error)
                        .observeOn(subscribeScheduler)
                        .flatMap(source)
                        .subscribe(downstream);
            } catch (final Throwable e) {
                // A throw from the notifier, or while building or subscribing the chain, is passed
                // down instead of being retried.
                downstream.onError(e);
            }
        }

        @Override
        public void doOnCompleted() {
            downstream.onCompleted();
        }

        /**
         * Clears references, so a finished subscriber holds neither the downstream, the source
         * factory nor the scheduler.
         */
        @Override
        protected void releaseResources() {
            source = null;
            downstream = null;
            subscribeScheduler = null;
        }
    }

    private static class OnErrorResumeNextSubscriber<T> extends BaseLifecycleSubscriber<T> {
        private Subscriber<? super T> downstream;
        private final Func1<Throwable, Observable<? extends T>> resumeFunction;

        public OnErrorResumeNextSubscriber(final Scheduler scheduler, final Subscriber<? super T> downstream, final Func1<Throwable, Observable<? extends T>> resumeFunction) {
            super(scheduler);
            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
            linkTo(downstream);
        }

        @Override
        public void doOnNext(@Nullable T item) {
            downstream.onNext(item);
        }

        @Override
        public void doOnError(Throwable error) {
            try {
                // The downstream is handed to the fallback stream. This subscriber is disposed
                // right afterwards by the finally block in onError.
                resumeFunction.call(error).subscribe(downstream);
            } catch (final Throwable e) {
                downstream.onError(e);
            }
        }

        @Override
        public void doOnCompleted() {
            downstream.onCompleted();
        }

        @Override
        protected void releaseResources() {
            downstream = null;
        }
    }

    /**
     * Forwarding subscriber that gives a plain subscriber scheduled delivery, dropping of events
     * after termination, and upstream cancellation.
     */
    private static class LifecycleSubscriber<T> extends BaseLifecycleSubscriber<T> {

        private Subscriber<? super T> downstream;

        LifecycleSubscriber(final Scheduler scheduler, final Subscriber<? super T> downstream) {
            super(scheduler);
            this.downstream = downstream;
            linkTo(downstream);
        }

        @Override
        protected void releaseResources() {
            downstream = null;
        }

        @Override
        protected void doOnNext(T item) {
            downstream.onNext(item);
        }

        @Override
        protected void doOnError(Throwable error) {
            downstream.onError(error);
        }

        @Override
        protected void doOnCompleted() {
            downstream.onCompleted();
        }
    }

    /**
     * Each event is checked against unsubscribed and then run on the scheduler through a doOn
     * method. After onError or onCompleted the subscriber disposes itself. Disposing also cancels
     * the linked upstream, so a terminal event reaching the end of a chain tears down the
     * subscribers above it.
     */
    private static abstract class BaseLifecycleSubscriber<T> extends Subscriber<T> implements Subscription {

        /**
         * Held weakly: the upstream already references this subscriber as its downstream, and this
         * link alone does not keep the upstream reachable.
         */
        private WeakReference<Subscription> upstream;
        private Scheduler scheduler;
        /**
         * volatile so that a disposal on one thread is seen by event calls made on another.
         */
        private volatile boolean unsubscribed;

        BaseLifecycleSubscriber(final Scheduler scheduler) {
            this.scheduler = scheduler;
            this.unsubscribed = false;
        }

        private void setUpstream(final Subscription subscription) {
            this.upstream = new WeakReference<>(subscription);
        }

        /**
         * Registers this as the upstream of downstream when downstream is a lifecycle subscriber.
         * Plain subscribers get no link and cannot cancel anything.
         */
        protected void linkTo(final Subscriber downstream) {
            if(BaseLifecycleSubscriber.class.isInstance(downstream)) {
				((BaseLifecycleSubscriber)downstream).setUpstream(this);
			}
        }

        @Override
        public void onNext(final T item) {
            // Checking unsubscribed first keeps the null scheduler left behind by dispose from
            // being used.
            if (!unsubscribed) {
                this.scheduler.perform(new VoidFunc() {
                    @Override
                    public void callVoid() {
                        try {
                            BaseLifecycleSubscriber.this.doOnNext(item);
                        } catch (final Throwable e) {
                            // A failure in doOnNext becomes an error for this subscriber, which
                            // ends the stream.
                            BaseLifecycleSubscriber.this.onError(e);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final Throwable error) {
            if (!unsubscribed) {
                this.scheduler.perform(new VoidFunc() {
                    @Override
                    public void callVoid() {
                        try {
                            BaseLifecycleSubscriber.this.doOnError(error);
                        } catch (final Throwable e) {
                            // Exceptions from error handling are only printed, with the original
                            // error as their cause unless they are it or have one. Disposal still
                            // runs.
                            if (e != error && e.getCause() == null) {
                                e.initCause(error);
                            }
                            e.printStackTrace();
                        } finally {
                            BaseLifecycleSubscriber.this.dispose();
                        }
                    }
                });
            }
        }

        @Override
        public void onCompleted() {
            if (!unsubscribed) {
                this.scheduler.perform(new VoidFunc() {
                    @Override
                    public void callVoid() {
                        try {
                            BaseLifecycleSubscriber.this.doOnCompleted();
                        } catch (final Throwable e) {
                            // Failures in completion handling are only printed, and the finally
                            // block still disposes.
                            e.printStackTrace();
                        } finally {
                            BaseLifecycleSubscriber.this.dispose();
                        }
                    }
                });
            }
        }

        /**
         * Sets the flag before clearing the scheduler, so later event calls stop at their
         * unsubscribed check. Running it twice, as happens when a downstream's cancel arrives
         * before the terminal finally block, only repeats the clearing.
         */
        private void dispose() {
            this.unsubscribed = true;
            this.scheduler = null;
            cancelUpstream();
            releaseResources();
        }

        /**
         * Clearing the link means the upstream is cancelled at most once; an upstream that has
         * already been collected is skipped.
         */
        private void cancelUpstream() {
            if (this.upstream != null) {
                final Subscription subscription = this.upstream.get();
                if (subscription != null) {
                    subscription.cancel();
                }
                this.upstream = null;
            }
        }

        protected abstract void releaseResources();

        protected abstract void doOnCompleted();

        protected abstract void doOnError(Throwable error);

        protected abstract void doOnNext(T item);

        /**
         * Called by the downstream when it is disposed; it disposes this subscriber and, through
         * cancelUpstream, the rest of the chain above it.
         */
        @Override
        public void cancel() {
            dispose();
        }
    }

    /**
     * Discards whatever it receives; used wherever items or errors are ignored.
     */
    private final static class EmptyAction<T> implements Action1<T> {
        @Override
        public void call(final T object) {

        }
    }
}
