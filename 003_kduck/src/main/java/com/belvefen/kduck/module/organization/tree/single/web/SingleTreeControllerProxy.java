/*
 * Contract between the tree controller and its implementation: tree loading, paged title search
 * and detail loading, each returning response beans. Any method may throw JsonException, which the
 * controller turns into an error response.
 */
package com.belvefen.kduck.module.organization.tree.single.web;

import com.belvefen.kduck.module.organization.tree.single.web.json.pack1.GetTreeResponse;
import com.belvefen.kduck.module.organization.tree.single.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.organization.tree.single.web.json.pack3.GetDetailResponse;
import com.belvefen.kduck.module.organization.tree.single.web.model.GetDetailModel;
import com.belvefen.kduck.module.organization.tree.single.web.model.GetTreeModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.List;

public interface SingleTreeControllerProxy {

  List<GetTreeResponse> getTree(GetTreeModel getTreeModel) throws JsonException;

  /**
   * The page is passed through unchanged for the search query to use when paging.
   */
  List<SearchTreeResponse> searchTree(String rootId, String title, Page page) throws JsonException;

  List<GetDetailResponse> getDetail(GetDetailModel getDetailModel) throws JsonException ;

}
