/*
 * Splits two lists by a key taken from each element into added, kept and removed items. compare
 * indexes before by key in a map, then walks after and removes each matched key, so the keys left
 * over are the removed items.
 */
package com.belvefen.kduck.base.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 通用列表比较器
 * @param <T> 比较的类型
 */
public class ListComparator<T> {

    /**
     * 比较器
     * @param comparator 比较的实体提取
     * @param before  参与比较的前列表
     * @param after  参与比较的后列表
     */
    public  <R> ComparisonResult<T> compare(List<T> before, List<T> after, Function<T, R> comparator){

        ComparisonResult<T> comparisonResult = new ComparisonResult<>();

        // Two elements of before with equal keys make toMap throw IllegalStateException.
        Map<R, T> beforeMap =  before.stream().collect(Collectors.toMap(entity -> comparator.apply(entity), entity -> entity));

        for(T t:after){
            R r = comparator.apply(t);

            // A match keeps after's element, not before's. Because the key is removed, a second
            // after element with the same key counts as new: before [a] and after [a, a2] with
            // equal keys give existed [a] and new [a2].
            if(beforeMap.containsKey(r)){
                comparisonResult.addExisted(t);
                beforeMap.remove(r);
            }else{
                comparisonResult.addNew(t);
            }
        }

        // Removed items come out in the map's iteration order, not in before's order.
        beforeMap.values().forEach(entity -> comparisonResult.addNotExisted(entity));

        return comparisonResult;
    }

    /**
     * 列表比较结果
     */
    public static class ComparisonResult<T>{
        //newList为新 afterList - beforeList
        private List<T> newList = new ArrayList<>(16);
        //existedList 为保留项 afterList 交集 beforeList
        private List<T> existedList = new ArrayList<>(16);
        //notExistedList为删除项 beforeList - afterList
        private List<T> notExistedList = new ArrayList<>(16);

        public void addNew(T entity){
            newList.add(entity);
        }
        public void addExisted(T entity){
            existedList.add(entity);
        }
        public void addNotExisted(T entity){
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
