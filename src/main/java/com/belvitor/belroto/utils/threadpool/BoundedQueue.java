/*
 * A fixed-size circular FIFO whose put blocks while the queue is full and whose take blocks while
 * it is empty, with every method locked on the queue itself. head is the oldest element and tail
 * the next free slot, and count tells a full buffer from an empty one when the two meet. Each
 * change calls notifyAll so that waiters of either kind check again.
 */
package com.belvitor.belroto.utils.threadpool;

public final class BoundedQueue {
   private Object elements[];
   private int capacity;
   private int count;
   private int tail;
   private int head;

   public BoundedQueue(int n) {
      // A size of zero or less becomes 1, so the modulo in put and take never divides by zero.
      capacity = n > 0 ? n : 1;

      elements = new Object[capacity];
      tail = 0;
      head = 0;
      count = 0;
   }

   public final synchronized boolean isEmpty() {
      return count == 0 ? true : false;
   }

   private synchronized boolean isFull() {
      return count == capacity ? true : false;
   }

   public final synchronized void put(Object obj) {
      awaitNotFull();

      elements[tail] = obj;
      // Wraps back to slot 0 after the last slot: with capacity 3, a tail of 2 becomes 0.
      tail = ++tail % capacity;
      ++count;

      notifyAll();
   }

   public final synchronized Object take() {
      awaitNotEmpty();

      Object obj = elements[head];
      // Clearing the slot means the queue keeps no reference to an object once it has been taken.
      elements[head] = null;
      head = ++head % capacity;
      --count;

      notifyAll();
      return obj;
   }

   public final synchronized Object[] drain() {
      // Sized from count while holding the lock, so none of the take calls in the loop ever waits.
      Object[] objs = new Object[count];

      for (int i = 0; i < objs.length; i++) {
         objs[i] = take();
      }

      return objs;
   }

   private synchronized void awaitNotEmpty() {
      try {
         while (isEmpty()) {
            wait();
         }
      } catch (Throwable t) {
         // An interrupt during wait() leaves here as the original InterruptedException and reaches
         // callers of put and take, such as the worker loop.
         sneakyThrow(t);
      }
   }

   private synchronized void awaitNotFull() {
      try {
         while (isFull()) {
            wait();
         }
      } catch (Throwable t) {
         sneakyThrow(t);
      }
   }

   // rethrows a checked exception (e.g. InterruptedException) without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
           throws T {
      throw (T) t;
   }
}
