/*
 * Feeds a list or an array to a callback in consecutive chunks of a fixed size, keeping the
 * original order. The array variant hands each chunk over as strings.
 */
package com.belvefen.kduck.base.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListSplitUtils {

    public static <T> void batchList(List<T> list, int batchSize, BatchListExecutor<T> executor) {
        List<T> batchList = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            batchList.add(list.get(i));
            // A chunk is flushed once it reaches batchSize, and a fresh list is started so the
            // executor may keep the list it received. With 5 items and batchSize 2, the calls get
            // 2, 2 and then 1 item.
            if (batchList.size() == batchSize) {
                executor.execute(batchList);
                batchList = new ArrayList<>();
            }
        }
        // An empty input makes no call at all.
        if (!batchList.isEmpty()) {
            executor.execute(batchList);
        }
    }

    public static <T> void batchArray(T[] array, int batchSize, BatchListExecutorArray<T> executor) {
        List<T> batchList = new ArrayList<>();
        int size = array.length;
        for (int i = 0; i < size; i++) {
            batchList.add(array[i]);
            if (batchList.size() == batchSize) {
                executor.execute(toStringArray(batchList));
                batchList = new ArrayList<>();
            }
        }
        if (!batchList.isEmpty()) {
            executor.execute(toStringArray(batchList));
        }
    }

    private static <T> String[] toStringArray(List<T> list) {
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            // Each element becomes its toString text, and a null element stays null rather than
            // the text "null".
            result[i] = Objects.toString(list.get(i), null);
        }
        return result;
    }

    public interface BatchListExecutor<T> {
        void execute(List<T> items);
    }

    public interface BatchListExecutorArray<T> {
        void execute(String... items);
    }
}
