package com.belvefen.kduck.utils;

import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class TreeNodeUtils {

    private TreeNodeUtils() {
    }

    /**
     * Builds a tree from a flat list linked by parent ids. The roots are the items whose parent id
     * matches no id of the list; roots and children keep the input order.
     */
    public static <T> List<Node<T>> formatTreeNode(List<T> list, Function<T, String> id,
                                                   Function<T, String> title, Function<T, String> parentId) {
        List<Node<T>> nodes = new ArrayList<>(list.size());
        Map<String, Node<T>> nodeMap = new HashMap<>();
        for (T item : list) {
            Node<T> node = new Node<>(id.apply(item), title.apply(item), parentId.apply(item), item);
            nodes.add(node);
            nodeMap.putIfAbsent(node.getId(), node);
        }
        List<Node<T>> roots = new ArrayList<>();
        for (Node<T> node : nodes) {
            Node<T> parent = node.getParentId() == null ? null : nodeMap.get(node.getParentId());
            if (parent == null) {
                roots.add(node);
            } else {
                parent.getChildren().add(node);
            }
        }
        return roots;
    }

    /**
     * The same for rows, whose id, title and parent id are read from the named attributes.
     */
    public static List<Node<ValueMap>> formatTreeNode(ValueMapList list, String idAttr, String titleAttr, String parentIdAttr) {
        return formatTreeNode(list, v -> v.getValueAsString(idAttr), v -> v.getValueAsString(titleAttr),
                v -> v.getValueAsString(parentIdAttr));
    }

    /**
     * A tree node as clients receive it: id, title, parentId, data and children.
     */
    public static class Node<T> {

        private String id;

        private String title;

        private String parentId;

        private T data;

        private List<Node<T>> children = new ArrayList<>();

        public Node() {
        }

        public Node(String id, String title, String parentId, T data) {
            this.id = id;
            this.title = title;
            this.parentId = parentId;
            this.data = data;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public List<Node<T>> getChildren() {
            return children;
        }

        public void setChildren(List<Node<T>> children) {
            this.children = children;
        }
    }
}
