/*
 * Generates increasing Long ids from the current millisecond and a counter within each
 * millisecond. The method is synchronized, so one instance never returns the same value twice.
 */
package com.belvefen.kduck.dao.id;

import java.io.Serializable;

import org.springframework.stereotype.Component;

/**
 * 按时间递增的64位Long主键（雪花算法）：41位毫秒时间戳、10位节点号（固定为0）、12位序列号。
 */
@Component
public class SnowflakeIdGenerator implements IdGenerator {

    /** 2010-11-04T01:42:54.657Z */
    private static final long EPOCH = 1288834974657L;
    /**
     * 4095, the largest 12-bit sequence value.
     */
    private static final long SEQUENCE_MASK = (1L << 12) - 1;

    private long lastTimestamp = -1L;
    private long sequence;

    @Override
    public synchronized Serializable nextId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            // 时钟回拨时沿用上次的时间戳，保证递增
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            // Same millisecond: bump the sequence, which wraps from 4095 back to 0.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // After a wrap, spins until the clock moves past the last timestamp, so the new id
                // stays unique.
                while (timestamp <= lastTimestamp) {
                    timestamp = Math.max(System.currentTimeMillis(), timestamp);
                    if (timestamp <= lastTimestamp) {
                        Thread.yield();
                    }
                }
            }
        } else {
            // A new millisecond restarts the sequence at 0.
            sequence = 0;
        }
        lastTimestamp = timestamp;
        // The time offset shifted left by 22 bits, which leaves the 10 node bits at zero and the
        // sequence in the low 12 bits.
        return ((timestamp - EPOCH) << 22) | sequence;
    }
}
