/*
 * Flattens a YAML document into a single-level map keyed by the dotted path of each nested
 * mapping. For example, a: {b: 1, c: {d: x}} becomes a.b = 1 and a.c.d = x. yaml2Prop loads the
 * document, and recursiveSet descends through nested maps, building each key with getPrefix.
 */
package com.belvefen.kduck.base.core.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlReadUtils {

    private static final char KEY_CONNECTOR = '.';

    @SuppressWarnings("unchecked")
    public static Map<String, Object> yaml2Prop(InputStream inputStream) {

        final Yaml yaml = new Yaml(new SafeConstructor());
        final Object loaded = yaml.load(inputStream);
        // A document whose top level is not a mapping, such as a list, a scalar or an empty
        // document, yields an empty result.
        final Map<String, Object> yamlMap = loaded instanceof Map<?, ?> ? (Map<String, Object>) loaded : new HashMap<String, Object>();
        final Map<String, Object> resultMap = new HashMap<String, Object>();
        for (final Map.Entry<String, Object> entry : yamlMap.entrySet()) {
            recursiveSet("", entry, resultMap);
        }
        return resultMap;
    }

    @SuppressWarnings("unchecked")
	private static void recursiveSet(final String prefix, final Map.Entry<String, Object> entry, final Map<String, Object> resultMap) {

        final String key = entry.getKey();
        final Object value = entry.getValue();
        if (value instanceof Map<?, ?>) {
            for (final Map.Entry<String, Object> valueEntry : ((Map<String, Object>) value).entrySet()) {
                recursiveSet(getPrefix(prefix, key), valueEntry, resultMap);
            }
        } else {
            // Lists and scalars are stored as they are, without flattening. An empty nested
            // mapping produces no key. A later path equal to an earlier one, such as a literal
            // "a.b" key, overwrites it.
            resultMap.put(getPrefix(prefix, key), value);
        }
    }

    private static String getPrefix(final String prefix, final String key) {

    	String changePrex = null;
        // Top-level keys get no prefix; nested keys are joined to the path above them with a dot.
        if (StringUtils.isNotEmpty(prefix)) {
        	changePrex = prefix + KEY_CONNECTOR + key;
        } else {
        	changePrex = key;
        }
        return changePrex;
    }
}
