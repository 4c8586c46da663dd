/*
 * Keeps cache values in one HashMap and an expiry record per key in a second HashMap, updating
 * both together. Expired entries are dropped lazily when get or exist reads them, or all at once
 * by clearExpired.
 */
package com.belvefen.kduck.core.cache.impl;

import com.belvefen.kduck.core.cache.KCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MapCache implements KCache{

    private Map<String, Object> cacheMap = new HashMap<>();
    /**
     * Holds each key's deadline; get treats a key with no record here as absent.
     */
    private Map<String, ExpiredObject> expiredObject = new HashMap<>();


    @Override
    public void put(String name, Object value) {
        cacheMap.put(name, value);
        expiredObject.put(name, new ExpiredObject());
    }

    @Override
    public void put(String name, Object value, TimeUnit timeUnit, Long expiredTime) {
        cacheMap.put(name, value);
        expiredObject.put(name, new ExpiredObject(timeUnit, expiredTime));
    }

    @Override
    public Object get(String name) {
        // An expired key is removed on read and returns null, so a stored null value also looks
        // missing.
        ExpiredObject expiredObject = this.expiredObject.get(name);
        if(expiredObject!=null){
            if(expiredObject.isExpired()){
                remove(name);
            }else{
                return cacheMap.get(name);
            }
        }
        return null;
    }

    @Override
    public void remove(String name) {
        cacheMap.remove(name);
        expiredObject.remove(name);
    }

    @Override
    public void clear() {
        cacheMap.clear();
        expiredObject.clear();
    }

    @Override
    public int size() {
        // Counts expired entries too, until a read or clearExpired removes them.
        return cacheMap.size();
    }

    @Override
    public void clearExpired(){
        // Keys are collected first because removing from a HashMap inside its own forEach throws
        // ConcurrentModificationException.
        List<String> prepareKeys = new ArrayList<>();
        expiredObject.forEach((s, object) -> {
            if(object.isExpired()){
                prepareKeys.add(s);
            }
        });
        prepareKeys.forEach(p -> {
            expiredObject.remove(p);
            cacheMap.remove(p);
        });
    }

    @Override
    public boolean exist(String name) {
        return this.get(name)==null?false:true;
    }

    static class ExpiredObject {

        // 0 means the entry never expires
        private Long expiredTime;

        public ExpiredObject() {
            this.expiredTime = 0L;
        }

        /**
         * Stores an absolute deadline: SECONDS and 30 give the current epoch milliseconds plus
         * 30000; a null boxed timeout from put fails on unboxing.
         */
        public ExpiredObject(TimeUnit timeUnit, long time) {
            long millis = timeUnit.toMillis(time);
            this.expiredTime = new Date().getTime()+millis;
        }

        public boolean isExpired(){
            if(this.expiredTime==0){
                return false;
            }
            Date now = new Date();
            // Strictly greater, so an entry is still valid during its deadline millisecond.
            if(now.getTime()>this.expiredTime){
                return true;
            }
            return false;
        }
    }
}
