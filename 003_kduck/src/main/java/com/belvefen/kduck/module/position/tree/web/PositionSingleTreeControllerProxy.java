/*
 * Contract between the tree controller and its implementation: every method returns response beans
 * and reports failures as JsonException, which the controller turns into a JSON error body.
 */
package com.belvefen.kduck.module.position.tree.web;

import com.belvefen.kduck.module.position.tree.web.json.pack1.GetTreeResponse;
import com.belvefen.kduck.module.position.tree.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.position.tree.web.json.pack3.GetDetailResponse;
import com.belvefen.kduck.module.position.tree.web.model.GetDetailModel;
import com.belvefen.kduck.module.position.tree.web.model.GetTreeModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.List;

public interface PositionSingleTreeControllerProxy {

    List<GetTreeResponse> getTree(GetTreeModel getTreeModel) throws JsonException;

    /**
     * page is passed through to the paged query, and the controller reads it again afterwards.
     */
    List<SearchTreeResponse> searchTree( String rootId, String title,Page page) throws JsonException;

    List<GetDetailResponse> getDetail(GetDetailModel getDetailModel) throws JsonException;
}
