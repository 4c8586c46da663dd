package com.belvefen.kduck.module.message.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.lang.Nullable;

public class StringUtils {
    /**
     *
     * @param replaceParamMap
     *            需要替换的键值对
     * @return 返回替换后的结果
     */
    public static String replace(String content, Map<String, String> replaceParamMap) {
        return replace(content, "${", "}", replaceParamMap);
    }

    /**
     *
     * @param open
     *            开始分隔符，如${
     * @param close
     *            结束分隔符，如}
     * @param replaceParamMap
     *            需要替换的键值对
     * @return 返回替换后的结果
     */
    public static String replace(String content, String open, String close,
                                 Map<String, String> replaceParamMap) {
        if (content == null || "".equals(content)) {
            return content;
        } else{
            if (open != null){
                if (content.indexOf(open) == -1){
                    return content;
                }
            }

            if (close != null){
                if (content.indexOf(close) == -1){
                    return content;
                }
            }
        }

        String result = content;

        Set<String> keySet = replaceParamMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            result = result.replace(String.format("%s%s%s", open, key, close),
                    replaceParamMap.get(key));
        }

        return result;
    }

    public static boolean isEmpty(@Nullable Object str) {
        return (str == null || "".equals(str));
    }
    public static Map<String, String> splitUrlParam(String param){
        String [] strArray = param.split("&");


        Map<String, String> map = new HashMap<>();
        for (String str : strArray) {
            String [] split = str.split("=", 2);
            // a parameter without a value ("key" or "key=") maps to an empty string
            map.put(split[0], split.length > 1 ? split[1] : "");
        }
        return map;
    }
}
