/*
 * Serves the data dictionary module over HTTP. It handles dictionary groups, dictionaries and
 * their items: they can be listed, read, created, edited, moved, reordered, enabled or disabled
 * and deleted, and other callers can read items by dictionary code as a list, a tree or radio and
 * checkbox trees. Each handler binds query or form parameters, passes them unchanged to the
 * injected DictControllerProxy and wraps the result in a JsonObject, or a JsonPageObject for the
 * two paged lists. The proxy is the only collaborator and the controller keeps no other state, so
 * it imposes no order on calls. A JsonException from the proxy becomes an error JsonObject; any
 * other exception leaves the handler uncaught.
 */
package com.belvefen.kduck.module.datadictionary.web;

import com.belvefen.kduck.module.datadictionary.web.json.pack1.OutGetListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack11.DeleteDictItemResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack15.GetDictInfoResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack16.DeleteDictResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack17.GetGroupTreeResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack18.GetDictItemTreeResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack19.OutGetTreeResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack2.OutGetDictItemResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack20.OutGetRadioListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack21.OutGetCheckboxListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack3.GetDataDictListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack4.GitDictGroupListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack6.GetDictItemListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack9.GetDictItemResponse;
import com.belvefen.kduck.module.datadictionary.web.model.AddDictItemModel;
import com.belvefen.kduck.module.datadictionary.web.model.AddDictModel;
import com.belvefen.kduck.module.datadictionary.web.model.ChangeDictGroupModel;
import com.belvefen.kduck.module.datadictionary.web.model.ChangeDictItemStateModel;
import com.belvefen.kduck.module.datadictionary.web.model.DictItemSortModel;
import com.belvefen.kduck.module.datadictionary.web.model.UpdateDictItemModel;
import com.belvefen.kduck.module.datadictionary.web.model.UpdateDictModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.exception.JsonException;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping
@Api(tags="数据字典(新)")
@ModelResource
public class DictController {

	/**
	 * This is the only dependency. The constructor sets it once and no shown code reassigns it, so
	 * every request goes through the same proxy instance.
	 */
	private DictControllerProxy dictControllerProxy;

    /**
     * Spring injects the proxy through this constructor when it creates the controller, so the
     * field is set before any request is handled.
     */
    @Autowired
    public DictController(DictControllerProxy dictControllerProxy) {
        this.dictControllerProxy = dictControllerProxy;
    }
    
	/*----------------------数据字典服务接口-------------------------*/
	@GetMapping("/module/dict/outGetList")
	@ApiOperation("搜索查询指定数据字典内的数据字典项列表API（下拉）")
	@ApiParamRequest({
		// dictCode is required by @RequestParam, so Spring rejects a request without it before
		// this method runs. itemCode and merge arrive as null when omitted, and this handler
		// applies no default for them; the "merge by default" in the description is not applied
		// here.
		@ApiField(name="dictCode",value="数据字典编码", paramType = "query"),
		@ApiField(name="itemCode",value="指定根节点编码（默认为空时查询所有）", paramType = "query"),
		@ApiField(name="merge",value="是否合并显示数据字典名和数据字典编码（默认合并", paramType = "query"),
	})
	public JsonObject outGetList(
			@RequestParam(name="dictCode") String dictCode,
	 		@RequestParam(name="itemCode", required = false) String itemCode,
	 		@RequestParam(name="merge", required = false) Boolean merge
	 			) {
		// Every handler has this try/catch shape. Only JsonException is turned into a reply, so
		// that kind of failure reaches the client as an ordinary JsonObject return value rather
		// than as a thrown exception.
		try {
			List<OutGetListResponse>  jsonValue = dictControllerProxy.outGetList(
				 dictCode
				,itemCode
				,merge
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			// The error reply uses the three values the exception carries: its data as the
			// payload, plus its code and its message. The success path uses the one-argument
			// constructor instead.
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}
	
	@GetMapping("/module/dict/outGetDictItem")
	@ApiOperation("根据数据字典编码和数据字典项编码获取字典名API")
	@ApiParamRequest({
		// Both codes are required here, unlike outGetList where itemCode is optional. The pair is
		// passed on, and a single OutGetDictItemResponse comes back rather than a list.
		@ApiField(name="dictCode",value="数据字典编码", paramType = "query"),
		@ApiField(name="itemCode",value="数据字典项编码", paramType = "query"),
	})
	public JsonObject outGetDictItem(
			@RequestParam(name="dictCode") String dictCode,
			@RequestParam(name="itemCode") String itemCode
	) {
		try {
			OutGetDictItemResponse  jsonValue = dictControllerProxy.outGetDictItem(
				 dictCode
				,itemCode
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}
	/*----------------------数据字典服务接口-------------------------*/

	@GetMapping("/module/dict/getDataDictList")
	@ApiOperation("01-02数据字典管理-数据字典列表-YYPT-SJZD-001")
	@ModelOperate(name="01-02数据字典管理-数据字典列表-YYPT-SJZD-001")
	@ApiParamRequest({
		// Only dictGroupId is required, and the other filters may be null. openLevel and itemTotal
		// are bound as Integer, so a non-numeric value fails conversion before the proxy is ever
		// called.
		@ApiField(name="dictGroupId",value="", paramType = "query"),
		@ApiField(name="dictCode",value="字典编码", paramType = "query"),
		@ApiField(name="dictName",value="字典名称", paramType = "query"),
		@ApiField(name="openLevel",value="默认展开层级", paramType = "query"),
		@ApiField(name="itemTotal",value="字典项数量", paramType = "query"),
	})
	public JsonObject getDataDictList(
			@RequestParam(name="dictGroupId") String dictGroupId, @RequestParam(name="dictCode", required = false) String dictCode, @RequestParam(name="dictName", required = false) String dictName, @RequestParam(name="openLevel", required = false) Integer openLevel, @RequestParam(name="itemTotal", required = false) Integer itemTotal,@ApiIgnore Page page
	) {
		try {
			// The Page argument is hidden from the generated docs by @ApiIgnore. The same Page
			// instance goes to the proxy and then to JsonPageObject, so whatever paging details
			// the proxy leaves on it are what the response reports.
			List<GetDataDictListResponse>  jsonValue = dictControllerProxy.getDataDictList(
					dictGroupId
					,dictCode
					,dictName
					,openLevel
					,itemTotal
					,page
			);
			// On success, the page is returned together with the list. The catch below still
			// returns a plain JsonObject, so a paged success and a failure have different shapes.
			return new JsonPageObject(page, jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@GetMapping("/module/dict/gitDictGroupList")
	@ApiOperation("01-07数据字典管理-移动字典-获取数据字典分组列表")
	@ModelOperate(name="01-07数据字典管理-移动字典-获取数据字典分组列表")
	@ApiParamRequest({
		// Only the dictionary id is sent, and the proxy decides which groups to list for it.
		// changeDictGroup below then takes that dictionary id together with the chosen group id.
		@ApiField(name="dictDataId",value="字典id", paramType = "query"),
	})
	public JsonObject gitDictGroupList(
			@RequestParam(name="dictDataId") String dictDataId
	) {
		try {
			List<GitDictGroupListResponse>  jsonValue = dictControllerProxy.gitDictGroupList(
					dictDataId
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@PutMapping(value = "/module/dict/changeDictGroup")
	@ApiOperation("01-08数据字典管理-移动字典-YYPT-SJZD-002")
	@ModelOperate(name = "01-08数据字典管理-移动字典-YYPT-SJZD-002")
	@ApiParamRequest({
			// The model has neither @RequestParam nor @RequestBody. Spring therefore fills
			// ChangeDictGroupModel's properties from request parameters with matching names, such
			// as dictDataId and dictGroupId. A missing parameter leaves its property unset instead
			// of rejecting the request.
			@ApiField(name = "dictDataId", value = "字典id", paramType = "query"),
			@ApiField(name = "dictGroupId", value = "分组id", paramType = "query")
	})
	public JsonObject changeDictGroup(ChangeDictGroupModel changeDictGroupModel) {
		try {
			// The proxy's return value is wrapped as it is. Its type is not named here, unlike the
			// query handlers, which declare their response class.
			return new JsonObject(dictControllerProxy.changeDictGroup(changeDictGroupModel));
		} catch (JsonException ex) {
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@GetMapping("/module/dict/getDictItemList")
	@ApiOperation("02-02数据字典项管理-数据字典项列表-YYPT-SJZD-003")
	@ModelOperate(name="02-02数据字典项管理-数据字典项列表-YYPT-SJZD-003")
	@ApiParamRequest({
		// dictDataId is required. dictItemId narrows the list to the node picked in the tree, per
		// its description. canSelect and state are Integer codes (1 or 2, and 1 or 0, per the
		// descriptions), and this handler does not check them, so any other number is passed
		// straight to the proxy.
		@ApiField(name="dictDataId",value="数据字典id", paramType = "query"),
		@ApiField(name="dictItemId",value="点击左侧树id", paramType = "query"),
		@ApiField(name="itemCode",value="字典项编码", paramType = "query"),
		@ApiField(name="itemName",value="字典项名称", paramType = "query"),
		@ApiField(name="itemAbbreviation",value="字典项缩写", paramType = "query"),
		@ApiField(name="canSelect",value="是否可选：1可选，2不可选", paramType = "query"),
		@ApiField(name="state",value="状态：1启用0禁用", paramType = "query"),
		@ApiField(name="itemInitials",value="拼音首字母", paramType = "query"),
		@ApiField(name="extAbbreviation1",value="拓展缩写1", paramType = "query"),
		@ApiField(name="extAbbreviation2",value="拓展缩写2", paramType = "query"),
	})
	public JsonObject getDictItemList(
			@RequestParam(name="dictDataId") String dictDataId, @RequestParam(name="dictItemId", required = false) String dictItemId, @RequestParam(name="itemCode", required = false) String itemCode, @RequestParam(name="itemName", required = false) String itemName, @RequestParam(name="itemAbbreviation", required = false) String itemAbbreviation, @RequestParam(name="canSelect", required = false) Integer canSelect, @RequestParam(name="state", required = false) Integer state, @RequestParam(name="itemInitials", required = false) String itemInitials, @RequestParam(name="extAbbreviation1", required = false) String extAbbreviation1, @RequestParam(name="extAbbreviation2", required = false) String extAbbreviation2,@ApiIgnore Page page
	) {
		try {
			// Ten filters plus the page are passed by position, and eight of them are Strings.
			// Swapping two of these arguments, for example itemCode and itemName, would still
			// compile but would filter on the wrong fields.
			List<GetDictItemListResponse>  jsonValue = dictControllerProxy.getDictItemList(
					dictDataId
					,dictItemId
					,itemCode
					,itemName
					,itemAbbreviation
					,canSelect
					,state
					,itemInitials
					,extAbbreviation1
					,extAbbreviation2
					,page
			);
			return new JsonPageObject(page, jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@PostMapping("/module/dict/addDictItem")
	@ApiOperation("02-03数据字典项管理-新增字典项-YYPT-SJZD-004")
	@ModelOperate(name="02-03数据字典项管理-新增字典项-YYPT-SJZD-004")
	@ApiParamRequest({
		// This handler does no validation of its own. Any rejection of the new item, such as a bad
		// parentId or itemCode, can only come from the proxy as a JsonException and is then
		// returned as an error reply.
		@ApiField(name="parentId",value="左侧树id", paramType = "query"),
		@ApiField(name="itemCode",value="字典项编码", paramType = "query"),
		@ApiField(name="itemName",value="字典项名称", paramType = "query"),
		@ApiField(name="itemInitials",value="拼音首字母", paramType = "query"),
		@ApiField(name="itemAbbreviation",value="字典项缩写", paramType = "query"),
		@ApiField(name="canSelect",value="是否可选：1可选，2不可选", paramType = "query"),
		@ApiField(name="dictDataId",value="字典id", paramType = "query"),
		@ApiField(name="extAbbreviation1",value="拓展缩写1", paramType = "query"),
		@ApiField(name="extAbbreviation2",value="拓展缩写2", paramType = "query"),
	})
	public JsonObject addDictItem(AddDictItemModel addDictItemModel) {
		try {
			return new JsonObject(dictControllerProxy.addDictItem(addDictItemModel));
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@PutMapping("/module/dict/updateDictItem")
	@ApiOperation("02-05数据字典项管理-编辑字典项-YYPT-SJZD-004")
	@ModelOperate(name="02-05数据字典项管理-编辑字典项-YYPT-SJZD-004")
	@ApiParamRequest({
		// The documented parameters identify the item by dictItemId and list neither itemCode nor
		// dictDataId. The item's code and its owning dictionary are therefore not among the
		// documented editable fields.
		@ApiField(name="dictItemId",value="字典项id", paramType = "query"),
		@ApiField(name="itemName",value="字典项名称", paramType = "query"),
		@ApiField(name="itemInitials",value="拼音首字母", paramType = "query"),
		@ApiField(name="itemAbbreviation",value="字典项缩写", paramType = "query"),
		@ApiField(name="canSelect",value="是否可选：1可选，2不可选", paramType = "query"),
		@ApiField(name="extAbbreviation1",value="拓展缩写1", paramType = "query"),
		@ApiField(name="extAbbreviation2",value="拓展缩写2", paramType = "query"),
	})
	public JsonObject updateDictItem(UpdateDictItemModel updateDictItemModel) {
		try {
			return new JsonObject(dictControllerProxy.updateDictItem(updateDictItemModel));
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@GetMapping("/module/dict/getDictItem")
	@ApiOperation("02-06数据字典项管理-获取字典项-YYPT-SJZD-004")
	@ModelOperate(name="02-06数据字典项管理-获取字典项-YYPT-SJZD-004")
	@ApiParamRequest({
		// Unlike the other single-record lookups, dictItemId is optional here. A request without
		// it is not rejected; it reaches the proxy with a null id.
		@ApiField(name="dictItemId",value="字典项id", paramType = "query"),
	})
	public JsonObject getDictItem(
			@RequestParam(name="dictItemId", required = false) String dictItemId
	) {
		try {
			GetDictItemResponse  jsonValue = dictControllerProxy.getDictItem(
					dictItemId
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@PutMapping(value = "/module/dict/dictItemSort")
	@ApiOperation("02-08数据字典项管理-字典项排序")
	@ModelOperate(name = "02-08数据字典项管理-字典项排序")
	@ApiParamRequest({
			// A reorder is sent as a drag pair: sourceId is the item being dragged and targetId is
			// the item whose position it moves to. Both are read into DictItemSortModel from
			// request parameters.
			@ApiField(name = "sourceId", value = "拖拽的id", paramType = "query"),
			@ApiField(name = "targetId", value = "更改位置的id", paramType = "query"),
	})
	public JsonObject dictItemSort(DictItemSortModel dictItemSortModel) {
		try {
			return new JsonObject(dictControllerProxy.dictItemSort(dictItemSortModel));
		} catch (JsonException ex) {
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@DeleteMapping("/module/dict/deleteDictItem")
	@ApiOperation("02-04数据字典项管理-删除字典项")
	@ModelOperate(name="02-04数据字典项管理-删除字典项")
	@ApiParamRequest({
		// dictItemIds is bound as a List, so it can be sent as repeated parameters or as one
		// comma-separated value; for example, dictItemIds=a,b gives two ids. The whole list goes
		// to the proxy in one call.
		@ApiField(name="dictItemIds",value="字典项id", paramType = "query"),
	})
	public JsonObject deleteDictItem(
			@RequestParam(name="dictItemIds") List<String> dictItemIds
	) {
		try {
			DeleteDictItemResponse  jsonValue = dictControllerProxy.deleteDictItem(
				dictItemIds
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@PutMapping("/module/dict/changeDictItemState")
	@ApiOperation("02-07数据字典项管理-启用、停用字典项")
	@ModelOperate(name="02-07数据字典项管理-启用、停用字典项")
	@ApiParamRequest({
		// One call moves a whole batch of items to a single state, 1 to enable and 0 to disable
		// per the description. The state value is not range-checked here.
		@ApiField(name="dictItemIds",value="字典项id", paramType = "query"),
		@ApiField(name="state",value="1启用，0停用", paramType = "query"),
	})
	public JsonObject changeDictItemState(ChangeDictItemStateModel changeDictItemStateModel) {
		try {
			return new JsonObject(dictControllerProxy.changeDictItemState(changeDictItemStateModel));
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}


	@PostMapping("/module/dict/addDict")
	@ApiOperation("01-03数据字典管理-新增数据字典")
	@ModelOperate(name="01-03数据字典管理-新增数据字典")
	@ApiParamRequest({
			// The new dictionary goes into the group named by dictGroupId. Per the outGetTree
			// description, the openLevel stored here is what tree reads fall back to when they
			// omit their own openLevel.
			@ApiField(name="dictCode",value="字典编码", paramType = "query"),
			@ApiField(name="dictName",value="字典名称", paramType = "query"),
			@ApiField(name="openLevel",value="默认展开层级", paramType = "query"),
			@ApiField(name="dictGroupId",value="分组id", paramType = "query"),
	})
	public JsonObject addDict(AddDictModel addDictModel) {
		try {
			return new JsonObject(dictControllerProxy.addDict(addDictModel));
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@PutMapping("/module/dict/updateDict")
	@ApiOperation("01-06数据字典管理-编辑数据字典")
	@ModelOperate(name="01-06数据字典管理-编辑数据字典")
	@ApiParamRequest({
			// The documented fields are the id, the name and openLevel. The dictionary code given
			// to addDict is not among them.
			@ApiField(name="dictDataId",value="字典id", paramType = "query"),
			@ApiField(name="dictName",value="字典名称", paramType = "query"),
			@ApiField(name="openLevel",value="默认展开层级", paramType = "query"),
	})
	public JsonObject updateDict(UpdateDictModel updateDictModel) {
		try {
			return new JsonObject(dictControllerProxy.updateDict(updateDictModel));
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@GetMapping("/module/dict/getDictInfo")
	@ApiOperation("01-05数据字典管理-获取数据字典")
	@ModelOperate(name="01-05数据字典管理-获取数据字典")
	@ApiParamRequest({
		// dictDataId is required, so a request without it is rejected before the proxy is called.
		// The proxy returns one GetDictInfoResponse.
		@ApiField(name="dictDataId",value="字典id", paramType = "query"),
	})
	public JsonObject getDictInfo(
			@RequestParam(name="dictDataId") String dictDataId
	) {
		try {
			GetDictInfoResponse  jsonValue = dictControllerProxy.getDictInfo(
				dictDataId
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@DeleteMapping("/module/dict/deleteDict")
	@ApiOperation("01-04数据字典管理-删除数据字典")
	@ModelOperate(name="01-04数据字典管理-删除数据字典")
	@ApiParamRequest({
		// Batch delete, bound the same way as deleteDictItem: repeated parameters or one
		// comma-separated value give the list of ids passed to the proxy.
		@ApiField(name="dictDataIds",value="字典id", paramType = "query"),
	})
	public JsonObject deleteDict(
			@RequestParam(name="dictDataIds") List<String> dictDataIds
	) {
		try {
			DeleteDictResponse  jsonValue = dictControllerProxy.deleteDict(
				dictDataIds
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@GetMapping("/module/dict/getGroupTree")
	@ApiOperation("01-01数据字典管理-获取分组树")
	@ModelOperate(name="01-01数据字典管理-获取分组树")
	@ApiParamRequest({
	})
	public JsonObject getGroupTree(
	) {
		try {
			List<GetGroupTreeResponse>  jsonValue = dictControllerProxy.getGroupTree(
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	@GetMapping("/module/dict/getDictItemTree")
	@ApiOperation("02-01数据字典项管理-获取字典项树")
	@ModelOperate(name="02-01数据字典项管理-获取字典项树")
	@ApiParamRequest({
		// dictDataId is required. The proxy builds the item tree for that one dictionary and
		// returns it as a list of GetDictItemTreeResponse.
		@ApiField(name="dictDataId",value="数据字典id", paramType = "query"),
	})
	public JsonObject getDictItemTree(
			@RequestParam(name="dictDataId") String dictDataId
	) {
		try {
			List<GetDictItemTreeResponse>  jsonValue = dictControllerProxy.getDictItemTree(
				dictDataId
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}

	
	/*----------------------数据字典树服务接口-------------------------*/
	@GetMapping("/module/dict/outGetTree")
	@ApiOperation("通过数据字典编码获取数据字典树API")
	@ApiParamRequest({
		// rootItemCode is a single String here, while outGetRadioList and outGetCheckboxList take
		// a list of root codes. merge, displayRoot and openLevel arrive as null when omitted. The
		// defaults in their descriptions (merge on, root hidden, the dictionary's configured
		// openLevel) are not applied in this handler.
		@ApiField(name="dictCode",value="数据字典编码", paramType = "query"),
		@ApiField(name="merge",value="是否合并显示数据字典名和数据字典编码（默认合并", paramType = "query"),
		@ApiField(name="displayRoot",value="是否显示根节点（默认不显示）", paramType = "query"),
		@ApiField(name="openLevel",value="展开层级（不传默认为数据字典配置值）", paramType = "query"),
		@ApiField(name="rootItemCode",value="指定根节点编码（默认为空时查询所有）", paramType = "query")
	})
	public JsonObject outGetTree(
			@RequestParam(name="dictCode") String dictCode,
	 		@RequestParam(name="merge", required = false) Boolean merge,
			@RequestParam(name="displayRoot", required = false) Boolean displayRoot,
			@RequestParam(name="openLevel", required = false) Integer openLevel,
	 		@RequestParam(name="rootItemCode", required = false) String rootItemCode
	 			) {
		try {
			List<OutGetTreeResponse>  jsonValue = dictControllerProxy.outGetTree(
				 dictCode
				,merge
				,displayRoot
				,openLevel
				,rootItemCode
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}
	
	/**
	 * This takes the same parameters as outGetTree, except that rootItemCode is a List. It can
	 * therefore name several roots, sent as repeated or comma-separated values.
	 */
	@GetMapping("/module/dict/outGetRadioList")
	@ApiOperation("搜索查询指定数据字典内的数据字典项列表API(单选树)")
	@ApiParamRequest({
		@ApiField(name="dictCode",value="数据字典编码", paramType = "query"),
		@ApiField(name="merge",value="是否合并显示数据字典名和数据字典编码（默认合并", paramType = "query"),
		@ApiField(name="displayRoot",value="是否显示根节点（默认不显示）", paramType = "query"),
		@ApiField(name="openLevel",value="展开层级（不传默认为数据字典配置值）", paramType = "query"),
		@ApiField(name="rootItemCode",value="指定根节点编码（默认为空时查询所有）", paramType = "query"),
	})
	public JsonObject outGetRadioList(
			@RequestParam(name="dictCode") String dictCode,
	 		@RequestParam(name="merge", required = false) Boolean merge,
	 		@RequestParam(name="displayRoot", required = false) Boolean displayRoot,
	 		@RequestParam(name="openLevel", required = false) Integer openLevel,
			@RequestParam(name="rootItemCode", required = false) List<String> rootItemCode
	) {
		try {
			List<OutGetRadioListResponse>  jsonValue = dictControllerProxy.outGetRadioList(
				 dictCode
				,merge
				,displayRoot
				,openLevel
				,rootItemCode
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}
	
	/**
	 * Its parameters and delegation match outGetRadioList. Only the proxy method and the response
	 * type differ, so changing the parameters of one leaves the other as it was.
	 */
	@GetMapping("/module/dict/outGetCheckboxList")
	@ApiOperation("搜索查询指定数据字典内的数据字典项列表API(多选树)")
	@ApiParamRequest({
		@ApiField(name="dictCode",value="数据字典编码", paramType = "query"),
		@ApiField(name="merge",value="是否合并显示数据字典名和数据字典编码（默认合并", paramType = "query"),
		@ApiField(name="displayRoot",value="是否显示根节点（默认不显示）", paramType = "query"),
		@ApiField(name="openLevel",value="展开层级（不传默认为数据字典配置值）", paramType = "query"),
		@ApiField(name="rootItemCode",value="指定根节点编码（默认为空时查询所有）", paramType = "query"),
	})
	public JsonObject outGetCheckboxList(
			@RequestParam(name="dictCode") String dictCode,
	 		@RequestParam(name="merge", required = false) Boolean merge,
	 		@RequestParam(name="displayRoot", required = false) Boolean displayRoot,
	 		@RequestParam(name="openLevel", required = false) Integer openLevel,
	 		@RequestParam(name="rootItemCode", required = false) List<String> rootItemCode
	) {
		try {
			List<OutGetCheckboxListResponse>  jsonValue = dictControllerProxy.outGetCheckboxList(
				 dictCode
				,merge
				,displayRoot
				,openLevel
				,rootItemCode
			);
			return new JsonObject(jsonValue);
		}catch(JsonException ex){
			return new JsonObject(ex.getData(), ex.getCode(), ex.getMessage());
		}
	}
	/*----------------------数据字典树服务接口-------------------------*/

}
