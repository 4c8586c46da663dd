/*
 * Exposes three HTTP endpoints for a single-select tree of organizations and positions: lazy
 * loading of tree levels, title search with paging, and loading the path to a chosen node. Each
 * handler hands its bound request data to the injected proxy, wraps the returned list in a JSON
 * envelope, and turns a JsonException into an error envelope that keeps the exception's data, code
 * and message. Any other exception is not caught here and leaves the handler.
 */
package com.belvefen.kduck.module.position.tree.web;

import com.belvefen.kduck.module.position.tree.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.position.tree.web.model.GetDetailModel;
import com.belvefen.kduck.module.position.tree.web.model.GetTreeModel;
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
 * 岗位树单选
 */
@RestController
@RequestMapping
@Api(tags = "00-机构岗位树-异步-单选")
public class PositionSingleTreeController {

    /**
     * All three handlers delegate to this implementation, which is set once through the
     * constructor.
     */
    private PositionSingleTreeControllerProxy positionSingleTreeControllerProxy;

    @Autowired
    public PositionSingleTreeController(PositionSingleTreeControllerProxy positionSingleTreeControllerProxy) {
        this.positionSingleTreeControllerProxy = positionSingleTreeControllerProxy;
    }

    /**
     * 异步树查询
     */
    @PostMapping("/tree/position/single/getTree")
    @ApiOperation("01_异步树查询")
    @ApiParamRequest(value = {
            @ApiField(name = "rootId", value = "", paramType = "query"),
            @ApiField(name = "showRoot", value = "是否显示根节点（默认true）", paramType = "query"),
            @ApiField(name = "level", value = "加载根节点下几级（默认1）", paramType = "query"),
            @ApiField(name = "selectId", value = "默认选中组织id", paramType = "query"), })
    public JsonObject getTree(GetTreeModel getTreeModel) {
        try {
            // The proxy's list of tree nodes becomes the payload of a normal JSON response.
            return new JsonObject(positionSingleTreeControllerProxy.getTree(getTreeModel));
        } catch (JsonException e) {
            // A JsonException becomes a regular response body rather than an HTTP failure, so
            // callers read the error from the code and message fields.
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
            return jsonObject;
        }
    }

    /**
     * 查询接口
     */
    @GetMapping("/tree/position/single/searchTree")
    @ApiOperation("02-查询接口")
    @ApiParamRequest(value = {
            @ApiField(name = "rootId", value = "", paramType = "query"),
            @ApiField(name = "title", value = "", paramType = "query")
    })
    public JsonObject searchTree( @RequestParam(name = "rootId") String rootId,
            @RequestParam(name = "title")String title, @ApiIgnore Page page) {
        try {
            // The same Page object goes to the proxy, which uses it for the paged query, and is
            // then read again when the page envelope is built.
            List<SearchTreeResponse> jsonValue = positionSingleTreeControllerProxy.searchTree(rootId,title,page);
            // JsonPageObject pairs the paging state with the matching rows, so this response
            // carries paging data as well as the list.
            return new JsonPageObject(page,jsonValue);
        } catch (JsonException e) {
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
            return jsonObject;
        }

    }

    /**
     * 查询详细
     */
    @PostMapping("/tree/position/single/getDetail")
    @ApiOperation("03_查询详细")
    @ApiParamRequest(value = {
            @ApiField(name = "startId", value = "", paramType = "query"),
            @ApiField(name = "id", value = "", paramType = "query"),
            @ApiField(name = "nodeType", value = "默认选中组织id", paramType = "query")
    })
    public JsonObject getDetail(GetDetailModel getDetailModel) {
        // The proxy resolves the path from startId down to id and returns it as a flat list of
        // detail beans.
        try {
            return new JsonObject(positionSingleTreeControllerProxy.getDetail(getDetailModel));
        } catch (JsonException e) {
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
            return jsonObject;
        }
    }



}
