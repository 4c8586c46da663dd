package com.belvefen.kduck.utils;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Appends a segment to a path of the form "/A/B/": appendPath(null, "A", true) gives "/A/",
     * appendPath("/A/", "B", true) gives "/A/B/". endWithSeparator adds the closing "/".
     */
    public static String appendPath(String basePath, String segment, boolean endWithSeparator) {
        StringBuilder path = new StringBuilder(basePath == null ? "" : basePath);
        if (path.length() == 0 || path.charAt(path.length() - 1) != '/') {
            path.append('/');
        }
        path.append(segment);
        if (endWithSeparator) {
            path.append('/');
        }
        return path.toString();
    }
}
