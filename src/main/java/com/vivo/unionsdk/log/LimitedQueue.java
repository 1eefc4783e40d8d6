/*
 * A thread-safe first-in first-out queue that keeps at most capacity elements by dropping the
 * oldest when full.
 */
package com.vivo.unionsdk.log;

import com.vivo.unionsdk.utils.LOG;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LimitedQueue<E> extends ConcurrentLinkedQueue<E> {

    public final int capacity;

    public LimitedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean offer(E e) {
        try {
            // When full, the head is polled and offer retries; with capacity 2 holding [a, b],
            // offer(c) leaves [b, c]. Errors are logged and reported as false.
            if (size() < this.capacity) {
                return super.offer(e);
            } else {
                this.poll();
                return this.offer(e);
            }
        } catch (Throwable t) {
            LOG.d("LimitConcurrentLinked", "offer", t);
            return false;
        }
    }
}
