/*
 * One step that reads or changes the id-keyed node map in place.
 */
package com.belvefen.kduck.base.tree.api.command;

import com.belvefen.kduck.base.tree.api.model.TreeNode;

import java.util.Map;

public interface TreeCommand<T extends TreeNode> {

    void execute(Map<String, T> treeNodes);
}
