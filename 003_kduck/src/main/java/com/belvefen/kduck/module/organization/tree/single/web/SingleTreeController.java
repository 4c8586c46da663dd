/*
 * Exposes three single-select organization tree endpoints: load a tree, search by title with
 * paging, and load details for one node. Each endpoint hands its bound parameters to the injected
 * proxy and wraps the result in a JsonObject. JsonException from the proxy becomes an error
 * JsonObject with the exception's data, code and message. Other exceptions are not caught here.
 */
package com.belvefen.kduck.module.organization.tree.single.web;

import com.belvefen.kduck.module.organization.tree.single.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.organization.tree.single.web.model.GetDetailModel;
import com.belvefen.kduck.module.organization.tree.single.web.model.GetTreeModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping
@Api(tags="00-组织树-异步-单选树")
public class SingleTreeController {

    /**
     * Set once through the constructor; every endpoint delegates all its work to it.
     */
    private SingleTreeControllerProxy singleTreeControllerProxy;

    @Autowired
    public SingleTreeController(SingleTreeControllerProxy singleTreeControllerProxy){
        this.singleTreeControllerProxy = singleTreeControllerProxy;
    }

    /**
     * Spring binds the documented query parameters onto the model by property name. The proxy's
     * list is returned as the data of a successful JsonObject.
     */
    @PostMapping("/tree/single/getTree")
    @ApiOperation("01_异步树查询")
    @ApiParamRequest({@ApiField(name = "rootId", value = "", paramType = "query"),
                      @ApiField(name = "showRoot", value = "是否显示根节点（默认true）", paramType = "query"),
                      @ApiField(name = "level", value = "加载根节点下几级（默认1）", paramType = "query"),
                      @ApiField(name = "selectId", value = "默认选中组织id", paramType = "query"),
                      @ApiField(name = "disabledOrgTypes", value = "禁用的机构类型", paramType = "query")})
    public JsonObject getTree(GetTreeModel getTreeModel) {
      // Only JsonException is turned into a JSON error body. A RuntimeException, such as the
      // empty-rootId check in the implementation, leaves this method uncaught.
      try {
          Object jsonValue = singleTreeControllerProxy.getTree(getTreeModel);
          return new JsonObject(jsonValue);
      } catch (JsonException e) {
          JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
          return jsonObject;
      }
    }

    /**
     * Both rootId and title are required request parameters, so a request missing either is
     * rejected before this method runs. The page parameter is hidden from the API docs only.
     */
    @GetMapping("/tree/single/searchTree")
    @ApiOperation("02-查询接口")
    @ApiParamRequest({@ApiField(name = "rootId", value = "", paramType = "query"),
                      @ApiField(name = "title", value = "", paramType = "query")})
    public JsonObject searchTree(@RequestParam(name = "rootId") String rootId, @RequestParam(name = "title") String title, @ApiIgnore Page page) {
      try {
          List<SearchTreeResponse> jsonValue = singleTreeControllerProxy.searchTree(rootId,title,page);
          // The same Page instance given to the proxy is passed to JsonPageObject, so paging data
          // the query records on it reaches the response.
          return new JsonPageObject(page,jsonValue);
      } catch (JsonException e) {
          JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
          return jsonObject;
      }
    }

    /**
     * Works like getTree, but binds start id, target id and disabled types onto the detail model.
     */
    @PostMapping("/tree/single/getDetail")
    @ApiOperation("03_查询详细")
    @ApiParamRequest({@ApiField(name = "startId", value = "", paramType = "query"),
                      @ApiField(name = "id", value = "", paramType = "query"),
                      @ApiField(name = "disabledOrgTypes", value = "禁用的机构类型", paramType = "query")})
    public JsonObject getDetail(GetDetailModel getDetailModel) {
      try {
          Object jsonValue = singleTreeControllerProxy.getDetail(getDetailModel);
          return new JsonObject(jsonValue);
      } catch (JsonException e) {
          JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
          return jsonObject;
      }
    }
}
