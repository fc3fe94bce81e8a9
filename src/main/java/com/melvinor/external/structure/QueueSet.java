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
			// |= stays true once any add succeeds. Repeats inside c are dropped after their first
			// occurrence.
			resultChanged |= this.add(e);
		}

		return resultChanged;
	}

	public synchronized void clear() {

		this.set.clear();
		this.queue.clear();
	}

	public synchronized boolean contains(Object o) {

		boolean containResult = set.contains(o) && queue.contains(o);
		return containResult;
	}

	public synchronized boolean containsAll(Collection<?> c) {

		boolean containResult = set.containsAll(c) && queue.containsAll(c);
		return containResult;
	}

	public synchronized boolean isEmpty() {

		boolean emptyResult = set.isEmpty() && queue.isEmpty();
		return emptyResult;
	}

	public Iterator<E> iterator() {

		return null;

	}


	public synchronized boolean remove(Object o) {

		boolean removeResult = this.set.remove(o) && queue.remove(o);
		return removeResult;
	}

	public synchronized boolean removeAll(Collection<?> c) {

		boolean removeResult = this.set.removeAll(c) && queue.removeAll(c);
		return removeResult;
	}

	public synchronized boolean retainAll(Collection<?> c) {

		boolean retainResult = this.set.retainAll(c) && queue.retainAll(c);
		return retainResult;
	}

	public synchronized int size() {

		// Counted from the set. add and offer put an element into both collections or neither.
		return set.size();
	}

	public synchronized Object[] toArray() {

		return queue.toArray();
	}

	public synchronized <T> T[] toArray(T[] a) {

		return queue.toArray(a);
	}

	public synchronized boolean add(E e) {

		// The && short-circuits, so a duplicate is rejected by the set and never reaches the
		// queue. The queue keeps first-insertion order.
		boolean addResult = this.set.add(e) && queue.add(e);
		return addResult;
	}

	public synchronized E element() {

		return queue.element();
	}

	public synchronized boolean offer(E e) {

		boolean offerResult = this.set.add(e) && queue.offer(e);
		return offerResult;
	}

	public synchronized E peek() {

		return queue.peek();
	}

	public synchronized E poll() {
		
		E e = null;
		// Checked first so an empty queue yields null rather than the exception queue.remove()
		// throws.
		if (!queue.isEmpty()) {
			e = this.queue.remove();
			// Removing from the set as well lets the same value be added again later.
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
