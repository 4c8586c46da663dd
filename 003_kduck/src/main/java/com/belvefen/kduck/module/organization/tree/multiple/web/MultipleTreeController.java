/*
 * Exposes the asynchronous multi-select organization tree over three HTTP endpoints: loading a
 * tree, searching by title with paging, and loading the levels on the way to one org. Each handler
 * only delegates to the injected MultipleTreeControllerProxy and wraps its result in a JsonObject,
 * or in a JsonPageObject for the paged search. A JsonException from the proxy is turned into a
 * JsonObject carrying the exception's data, code and message instead of propagating. Any other
 * exception, such as the RuntimeException MultipleTreeImpl throws for an out-of-range selection,
 * is not caught here.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web;

import com.belvefen.kduck.module.organization.tree.multiple.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.organization.tree.multiple.web.model.GetDetailModel;
import com.belvefen.kduck.module.organization.tree.multiple.web.model.GetTreeModel;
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

/**
 * 组织树 - 异步多选树
 */
@RestController
@RequestMapping()
@Api(tags = "00-组织树-异步-多选树")
public class MultipleTreeController {

    private MultipleTreeControllerProxy multipleTreeControllerProxy;
    /**
     * Constructor injection of the single dependency; the controller holds no tree logic of its
     * own.
     */
    @Autowired
    public MultipleTreeController(MultipleTreeControllerProxy multipleTreeControllerProxy) {
        this.multipleTreeControllerProxy = multipleTreeControllerProxy;
    }

    @PostMapping("/tree/multiple/getTree")
    @ApiOperation(value = "01_异步树查询")
    @ApiParamRequest({
            @ApiField(name = "rootId", value = "", paramType = "query"),
            @ApiField(name = "showRoot", value = "是否显示根节点（默认true）", paramType = "query"),
            @ApiField(name = "level", value = "加载根节点下几级（默认1）", paramType = "query"),
            @ApiField(name = "selectId", value = "默认选中组织id", paramType = "query"),
            @ApiField(name = "disabledOrgTypes", value = "禁用的机构类型", paramType = "query"),
    })
    public JsonObject getTree(GetTreeModel getTreeModel) {
        try {
            return new JsonObject(multipleTreeControllerProxy.getTree(getTreeModel));
        } catch (JsonException e) {
            // A failure signalled by JsonException becomes the response body, with the exception's
            // code and message, instead of escaping the handler.
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
            return jsonObject;
        }
    }

    /**
     * This is the only GET endpoint. Spring treats rootId and title as required by default, so a
     * request lacking either fails before this method runs; the Page argument is hidden from
     * Swagger.
     */
    @GetMapping("/tree/multiple/searchTree")
    @ApiOperation(value = "02-查询接口")
    @ApiParamRequest({
            @ApiField(name = "rootId", value = "", paramType = "query"),
            @ApiField(name = "title", value = "", paramType = "query"),
    })
    public JsonObject searchTree(@RequestParam(name = "rootId") String rootId,
                                 @RequestParam(name = "title") String title,
                                 @ApiIgnore Page page) {
        try {
            List<SearchTreeResponse> jsonValue = multipleTreeControllerProxy.searchTree(rootId,title,page);
            // The same Page instance given to the proxy is wrapped together with the list, so the
            // paged response reflects that object as it stands after the search.
            return new JsonPageObject(page, jsonValue);
        } catch (JsonException e) {
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
            return jsonObject;
        }
    }

    /**
     * Bound from request parameters like getTree; it returns the levels on the path to the org
     * with the given id, counted from startId downward.
     */
    @PostMapping("/tree/multiple/getDetail")
    @ApiOperation(value = "03_查询详细")
    @ApiParamRequest({
            @ApiField(name = "startId", value = "", paramType = "query"),
            @ApiField(name = "id", value = "", paramType = "query"),
            @ApiField(name = "disabledOrgTypes", value = "禁用的机构类型", paramType = "query"),
    })
    public JsonObject getDetail(GetDetailModel getDetailModel) {
        try {
            return new JsonObject(multipleTreeControllerProxy.getDetail(getDetailModel));
        } catch (JsonException e) {
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
            return jsonObject;
        }
    }
}
