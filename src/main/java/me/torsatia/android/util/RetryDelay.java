/*
 * Retry policy for RxJava's retryWhen. Each upstream error is mapped to a timer, and when the
 * timer fires the source is resubscribed. Once the retry count reaches maxRetries, the error
 * itself is emitted instead and ends the stream. The Builder takes the delay and its unit, and
 * leaves the limit at Integer.MAX_VALUE unless maxRetries is called.
 */
package me.torsatia.android.util;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * For retryWhen: retries a failed stream after a fixed delay, at most maxRetries times, then
 * passes the last error on.
 */
public class RetryDelay implements Function<Flowable<Throwable>, Publisher<?>> {
    public final long delay;
    public final TimeUnit unit;
    public final int maxRetries;

    public RetryDelay(long delay, TimeUnit unit, int maxRetries) {
        this.delay = delay;
        this.unit = unit;
        this.maxRetries = maxRetries;
    }

    public static Builder delay(long delay, TimeUnit unit) {
        return new Builder(delay, unit);
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        // A one-element array lets the lambda change the count. A fresh array is made on each
        // apply call, so each handler gets its own count.
        final int[] retries = {0};
        return errors.flatMap(error -> {
            // The post-increment decides the cut-off. With maxRetries 2, errors 1 and 2 (count 0
            // and 1) wait and retry, and error 3 (count 2) is passed on. With maxRetries 0 the
            // stream never retries.
            if (retries[0]++ < maxRetries) {
                return Flowable.timer(delay, unit);
            }
            return Flowable.error(error);
        });
    }

    public static class Builder {
        public final long delay;
        public final TimeUnit unit;
        public int maxRetries = Integer.MAX_VALUE;

        public Builder(long delay, TimeUnit unit) {
            this.delay = delay;
            this.unit = unit;
        }

        public Builder maxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public RetryDelay build() {
            return new RetryDelay(delay, unit, maxRetries);
        }
    }
}
