/*
 * Tests the reactive Observable operators by subscribing through record, which turns every item,
 * each error message (prefixed "error:") and each completion into one list entry. Each test builds
 * a chain, records it and compares the whole list, so both item order and the terminal event are
 * checked. Background schedulers and a delayed executor move delivery off the test thread, and
 * record's latch decides when the list is read.
 */
package im.getsocial.sdk.functional.reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import im.getsocial.sdk.functional.Func1;
import im.getsocial.sdk.functional.VoidFunc1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ObservableTest {

    /**
     * Subscribes once and waits up to five seconds on a latch that only onError or onCompleted
     * releases. A stream that never ends fails the assertTrue instead of hanging the test. Items
     * added on another thread before countDown are visible after await returns, by the latch's
     * happens-before rule.
     */
    private static <T> List<Object> record(final Observable<T> observable) throws InterruptedException {
        final List<Object> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onNext(final T item) {
                events.add(item);
            }

            @Override
            public void onError(final Throwable error) {
                // Errors become plain strings so a failing stream can be compared against a list
                // such as List.of("error:boom").
                events.add("error:" + error.getMessage());
                done.countDown();
            }

            @Override
            public void onCompleted() {
                events.add("completed");
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return events;
    }

    /**
     * 1, 2, 3 become 10, 20, 30.
     */
    private static final Func1<Integer, Integer> TIMES_TEN = new Func1<Integer, Integer>() {
        @Override
        public Integer call(final Integer value) {
            return value * 10;
        }
    };

    @Test
    public void itemsPassThroughOperatorsOnBackgroundScheduler() throws InterruptedException {
        final Scheduler background = Schedulers.background();
        // flatMap expands each of 10, 20, 30 into the value and the value plus one. The expected
        // 10, 11, 20, 21, 30, 31 needs each inner pair kept together and in source order, even
        // though subscribe and observe both run on the background scheduler.
        final Observable<Integer> chain = Observable.from(1, 2, 3).map(TIMES_TEN)
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final Integer value) {
                        return Observable.from(value, value + 1);
                    }
                }).subscribeOn(background).observeOn(background);
        assertEquals(List.of(10, 11, 20, 21, 30, 31, "completed"), record(chain));
        // An empty observable emits no items, only completion.
        assertEquals(List.of("completed"), record(Observable.empty()));
        // timer emits one value after 10 ms, which the mapper drops and replaces with "x".
        final Observable<String> late = Observable.timer(10, TimeUnit.MILLISECONDS).map(new Func1<Object, String>() {
            @Override
            public String call(final Object ignored) {
                return "x";
            }
        });
        assertEquals(List.of("x", "completed"), record(late));
        final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();
        // The scheduler is a lambda that hands each task to the executor with a 5 ms delay, so the
        // 1 arrives late on the executor thread. flatMap then swaps it for the timer chain, and
        // the result must still be exactly "x" followed by completion.
        assertEquals(List.of("x", "completed"), record(Observable.just(1).observeOn(func -> later.schedule(func::callVoid, 5, TimeUnit.MILLISECONDS))
                .flatMap(value -> late.subscribeOn(Schedulers.background()))));
        later.shutdown();
        // asVoid turns every item into null, so two source items give two null entries. List.of
        // rejects null elements, so the expected list is built by hand.
        final List<Object> nulls = new ArrayList<>();
        nulls.add(null);
        nulls.add(null);
        nulls.add("completed");
        assertEquals(nulls, record(Observable.from("a", "b").asVoid()));
    }

    @Test
    public void errorsEndTheStreamOrAreRecovered() throws InterruptedException {
        assertEquals(List.of("error:boom"), record(Observable.error(new RuntimeException("boom"))));
        // An exception thrown inside the create callback must reach onError rather than escape
        // subscribe.
        assertEquals(List.of("error:thrown"), record(Observable.create(new VoidFunc1<Subscriber<? super Object>>() {
            @Override
            public void callVoid(final Subscriber<? super Object> subscriber) {
                throw new IllegalStateException("thrown");
            }
        })));
        // A throwing map function ends the stream with that error, and no completion follows.
        assertEquals(List.of("error:mapper"), record(Observable.just(1).map(new Func1<Integer, Object>() {
            @Override
            public Object call(final Integer value) {
                throw new IllegalArgumentException("mapper");
            }
        })));
        // onErrorResumeNext replaces the failed stream, so "fallback" and a normal completion
        // arrive and "boom" never does.
        assertEquals(List.of("fallback", "completed"), record(Observable.<String>error(new RuntimeException("boom"))
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(final Throwable error) {
                        return Observable.just("fallback");
                    }
                })));
    }

    @Test
    public void retryWhenResubscribesUntilTheNotifierGivesUp() throws InterruptedException {
        // Each retry resubscribes to flaky, so this counts tries.
        final AtomicInteger attempts = new AtomicInteger();
        final Observable<String> flaky = Observable.create(new VoidFunc1<Subscriber<? super String>>() {
            @Override
            public void callVoid(final Subscriber<? super String> subscriber) {
                // The first two subscriptions fail with "attempt 1" and "attempt 2". The third
                // emits "ok" and completes.
                if (attempts.incrementAndGet() < 3) {
                    subscriber.onError(new RuntimeException("attempt " + attempts.get()));
                } else {
                    subscriber.onNext("ok");
                    subscriber.onCompleted();
                }
            }
        });
        // A notifier that returns a one-item observable asks for another try after each error. Two
        // errors plus one success give three attempts.
        assertEquals(List.of("ok", "completed"), record(flaky.retryWhen(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(final Throwable error) {
                return Observable.just(null);
            }
        })));
        assertEquals(3, attempts.get());

        attempts.set(0);
        // When the notifier returns an error, retryWhen stops and passes that error on instead of
        // "attempt 1".
        assertEquals(List.of("error:gave up"), record(flaky.retryWhen(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(final Throwable error) {
                return Observable.error(new RuntimeException("gave up"));
            }
        })));
    }
}
