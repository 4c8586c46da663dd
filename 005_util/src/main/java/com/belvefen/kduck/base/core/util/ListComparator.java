/*
 * Diffs two lists of entities by a key the caller supplies. compare indexes the old list by key,
 * then walks the new list and files each entity as new or existing. Whatever remains in the old
 * index is reported as no longer present. ComparisonResult collects the three lists, and
 * Comparison is a plain id and data pair.
 */
package com.belvefen.kduck.base.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ListComparator<T> {

    public <R> ComparisonResult<T> compare(List<T> before, List<T> after, Function<T, R> keyFun) {
        ComparisonResult<T> comparisonResult = new ComparisonResult<>();
        // Collectors.toMap throws IllegalStateException if two entries of before share a key.
        Map<R, T> beforeMap = before.stream().collect(Collectors.toMap(t -> keyFun.apply(t), t -> t));

        for(T entity : after){
            R key = keyFun.apply(entity);
            if (beforeMap.containsKey(key)) {
                comparisonResult.addExisted(entity);
                // Removing the matched key leaves only the vanished entries for the final step. It
                // also means a key repeated in after counts as existed the first time and new the
                // second. The existed list holds the after instance, not the before one.
                beforeMap.remove(key);
            } else {
                comparisonResult.addNew(entity);
            }
        }

        beforeMap.values().forEach(o -> comparisonResult.addNotExisted(o));
        return comparisonResult;
    }

    public static class Comparison<T, PK> {
        public PK getId() {
            return id;
        }

        public T getData() {
            return data;
        }

        private PK id;
        private T data;

        public Comparison(PK id, T data) {
            this.id = id;
            this.data = data;
        }
    }

    public static class ComparisonResult<T> {
        private List<T> newList = new ArrayList<>(16);
        private List<T> existedList = new ArrayList<>(16);
        private List<T> notExistedList = new ArrayList<>(16);

        public void addNew(T entity) {
            newList.add(entity);
        }

        public void addExisted(T entity) {
            existedList.add(entity);
        }

        public void addNotExisted(T entity) {
            notExistedList.add(entity);
        }

        public List<T> getNewList() {
            return newList;
        }

        public List<T> getExistedList() {
            return existedList;
        }

        public List<T> getNotExistedList() {
            return notExistedList;
        }
    }

}
