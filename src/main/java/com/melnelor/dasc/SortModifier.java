/*
 * Moves one item a single step up or down within its ordering scope. Implementers supply the
 * ordered scope, identity matching, read and write access to the sort value, and persistence. move
 * either swaps two distinct sort values or, when the values clash or are missing, rewrites the
 * whole scope as 1..n.
 */
package com.melnelor.dasc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 排序修改接口：实现者给出排序范围、标识比较、排序值的读写和保存，本接口负责在范围内上移或下移一个对象。
 */
public interface SortModifier<T> {

	/**
	 * 获取与标识对象处于同一排序范围内、已按排序值排好序的对象
	 */
	List<T> getEntityInScope(String identity);

	/**
	 * Matches a scope element against the identity string given to moveUp, moveDown or move.
	 */
	boolean equal(T entity, String identity);

	Integer getSortValue(T entity);

	void setSortValue(T entity, Integer newSortNo);

	/**
	 * Called with either the two swapped elements or the whole renumbered scope.
	 */
	List save(Collection<T> entitys);

	default void moveUp(String identity) {
		move(identity, -1);
	}

	default void moveDown(String identity) {
		move(identity, 1);
	}

	/**
	 * 与相邻对象交换位置；排序值相同时，整个范围按位置重新编号
	 */
	default void move(String identity, int step) {
		// Copied so that reordering positions below never alters the list the implementer
		// returned. If the identity is not found, or the step would leave the list (moving the
		// first element up, for example), the method returns without saving.
		List<T> scope = new ArrayList<>(getEntityInScope(identity));
		int position = -1;
		for (int i = 0; i < scope.size(); i++) {
			if (equal(scope.get(i), identity)) {
				position = i;
				break;
			}
		}
		int target = position + step;
		if (position < 0 || target < 0 || target >= scope.size()) {
			return;
		}
		T himself = scope.get(position);
		T other = scope.get(target);
		Integer sortValue = getSortValue(himself);
		Integer otherSortValue = getSortValue(other);
		// Example of a swap: A=3 and B=5, moveUp(B) gives B=3 and A=5, and only those two are
		// saved. Example of renumbering: A, B and C all hold 9999, moveDown(A) reorders them as B,
		// A, C and saves 1, 2, 3.
		if (sortValue != null && otherSortValue != null && !sortValue.equals(otherSortValue)) {
			setSortValue(himself, otherSortValue);
			setSortValue(other, sortValue);
			List<T> changed = new ArrayList<>();
			changed.add(himself);
			changed.add(other);
			save(changed);
			return;
		}
		scope.set(position, other);
		scope.set(target, himself);
		for (int i = 0; i < scope.size(); i++) {
			setSortValue(scope.get(i), i + 1);
		}
		save(scope);
	}
}
