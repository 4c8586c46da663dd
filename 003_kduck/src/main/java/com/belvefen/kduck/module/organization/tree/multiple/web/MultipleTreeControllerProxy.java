/*
 * Declares the three tree operations the multi-select controller delegates to. Each may throw
 * JsonException, which the controller turns into a JSON error body.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web;

import com.belvefen.kduck.module.organization.tree.multiple.web.json.pack1.GetTreeResponse;
import com.belvefen.kduck.module.organization.tree.multiple.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.organization.tree.multiple.web.json.pack3.GetDetailResponse;
import com.belvefen.kduck.module.organization.tree.multiple.web.model.GetDetailModel;
import com.belvefen.kduck.module.organization.tree.multiple.web.model.GetTreeModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.List;

public interface MultipleTreeControllerProxy {

    List<GetTreeResponse> getTree(GetTreeModel getTreeModel) throws JsonException;

    /**
     * The page object is passed through to the query, and the controller then wraps that same
     * instance with the returned list.
     */
    List<SearchTreeResponse> searchTree(String rootId, String title, Page page) throws JsonException;

    List<GetDetailResponse> getDetail(GetDetailModel getDetailModel) throws JsonException;

}
