/*
 * Keeps elements in first-in, first-out order with no duplicates by pairing a LinkedList that
 * holds the order with a HashSet that tracks membership. Each insert goes through the set first,
 * so an element already present is never queued again. Taking the head removes it from both
 * collections, so it can be added again later. Every method except iterator is synchronized on the
 * instance.
 */
package com.melvinor.external.structure;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;

/**
 * This class provides a mix of Queue and Set to maintain elements in FIFO
 * manner without duplicate values.
 * 
 */

public class QueueSet<E> implements Queue<E>, Set<E> {

	Queue<E> queue = new LinkedList<E>();

	Set<E> set = new HashSet<E>();

	public synchronized boolean addAll(Collection<? extends E> c) {

		boolean resultChanged = false;
		for (E e : c) {
			// The |= keeps true once any add succeeds; adding [a, a, b] to an empty QueueSet gives
			// true, false, true, so the result is true.
			resultChanged |= this.add(e);
		}

		return resultChanged;
	}

	public synchronized void clear() {

		this.set.clear();
		this.queue.clear();
	}

	public synchronized boolean contains(Object o) {

		return set.contains(o) && queue.contains(o);
	}

	public synchronized boolean containsAll(Collection<?> c) {

		return set.containsAll(c) && queue.containsAll(c);
	}

	public synchronized boolean isEmpty() {

		return set.isEmpty() && queue.isEmpty();
	}

	public Iterator<E> iterator() {

		return null;

	}


	public synchronized boolean remove(Object o) {

		return this.set.remove(o) && queue.remove(o);
	}

	public synchronized boolean removeAll(Collection<?> c) {

		return this.set.removeAll(c) && queue.removeAll(c);
	}

	public synchronized boolean retainAll(Collection<?> c) {

		return this.set.retainAll(c) && queue.retainAll(c);
	}

	public synchronized int size() {

		return set.size();
	}

	public synchronized Object[] toArray() {

		return queue.toArray();
	}

	public synchronized <T> T[] toArray(T[] a) {

		return queue.toArray(a);
	}

	public synchronized boolean add(E e) {

		// When set.add returns false, the && skips queue.add, so a duplicate is rejected and false
		// is returned.
		return this.set.add(e) && queue.add(e);
	}

	public synchronized E element() {

		return queue.element();
	}

	public synchronized boolean offer(E e) {

		return this.set.add(e) && queue.offer(e);
	}

	public synchronized E peek() {

		return queue.peek();
	}

	public synchronized E poll() {
		
		E e = null;
		// Checking for an empty queue first makes poll return null instead of throwing, unlike
		// remove().
		if (!queue.isEmpty()) {
			e = this.queue.remove();
			this.set.remove(e);
		}
		return e;
	}

	public synchronized E remove() {
		
		if (queue.isEmpty()) {
			throw new NoSuchElementException();
		}
		E e = this.queue.remove();
		this.set.remove(e);
		return e;
	}
}
