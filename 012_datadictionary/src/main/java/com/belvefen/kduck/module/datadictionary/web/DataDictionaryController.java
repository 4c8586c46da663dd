/*
 * Builds and reads a three-sheet Excel workbook (groups, dictionaries, dictionary items) to export
 * data dictionaries and import them in bulk. Exports fetch groups, then the dictionaries in those
 * groups, then their items and the items' parents, and write one row per record in the sheet order
 * set by the static block. Imports parse every sheet into row maps and check each row against
 * earlier sheets, collecting every problem in one shared error list. They write to the services
 * only when that list stays empty: full initialisation, replace-by-group, or
 * replace-by-dictionary.
 */
package com.belvefen.kduck.module.datadictionary.web;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItem;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;
import com.belvefen.kduck.module.datadictionary.service.DictGroup;
import com.belvefen.kduck.module.datadictionary.service.DictGroupService;
import com.belvefen.kduck.module.utils.excelutils.ExcelCell;
import com.belvefen.kduck.module.utils.excelutils.ExcelDownload;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;
import com.belvefen.kduck.module.utils.excelutils.ExcelUtilsRead;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.annotations.ApiIgnore;

@Api(tags = "数据字典-功能")
@ModelResource
@RestController
@RequestMapping("/module/datadictionary")
public class DataDictionaryController{

    @Autowired
    private DefaultService defaultService;

    @Autowired
    private DictGroupService dictGroupService;
    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private DictDataItemService dictDataItemService;


    /**
     * These three names serve both as sheet titles in written workbooks and as keys into the
     * parsed-workbook map and the headers map, so an uploaded file must use exactly these sheet
     * names.
     */
    private static final String DICT_GROUP = "字典分组";

    private static final String DICT_DATA = "字典";

    private static final String DICT_DATA_ITEM = "字典项";

    /**
     * The order of this list sets the order in which export sheets are created and filled: groups,
     * then dictionaries, then items.
     */
    private static List<String> sheetNames = null;
    /**
     * Header texts per sheet; they are the same column titles the upload methods look up, so an
     * exported file can be uploaded again. Each list lines up position by position with the field
     * array from getColums (3, 4 and 9 entries).
     */
    private static HashMap<String, List<String>> headers = null;

    /*
     * 类加载时，就已经初始化了导入列
     * */
    static {
        // Runs once when the class loads, when both fields are still null, so the lists are built
        // a single time and then shared read-only by every request.
        if (sheetNames == null || sheetNames.size() == 0) {
            sheetNames = new LinkedList<>();
            sheetNames.add(DICT_GROUP);
            sheetNames.add(DICT_DATA);
            sheetNames.add(DICT_DATA_ITEM);
        }
        if (headers == null || headers.size() == 0) {
            headers = new LinkedHashMap<>();
            List<String> heads = new LinkedList<>();
            heads.add("分组id");
            heads.add("分组名称");
            heads.add("分组类型");
            headers.put(DICT_GROUP, heads);

            heads = new LinkedList<>();
            heads.add("所属分组id");
            heads.add("字典名称");
            heads.add("字典编码");
            heads.add("默认展开层级");
            headers.put(DICT_DATA, heads);

            heads = new LinkedList<>();
            heads.add("所属字典编码");
            heads.add("字典项名称");
            heads.add("字典项编码");
            heads.add("字典项缩写");
            heads.add("拼音首字母");
            heads.add("拓展缩写1");
            heads.add("拓展缩写2");
            heads.add("是否可选");
            heads.add("上级字典编码");
            headers.put(DICT_DATA_ITEM, heads);
        }
    }

    /*====================================初始化导入========================================*/
    @GetMapping(value = "download", produces = "application/octet-stream")
    @ApiOperation("下载初始化导入模板")
    public void download(HttpServletResponse response, HttpServletRequest request) throws Exception {
        // A new exporter is built for each request, so workbooks from concurrent downloads never
        // share state.
        ExcelExportSXSSF excelExportSXSSF = new ExcelExportSXSSF();

        // Header cell style: bold font on a solid 25% grey fill. The font comes from this
        // exporter, so the lambda is only valid for sheets of this same workbook.
        Consumer<CellStyle> styleFunction = cellStyle ->{
            Font font = excelExportSXSSF.createFont();
            //加粗
            font.setBold(true);
            //列头的样式
            cellStyle.setFont(font);
            cellStyle.setFillForegroundColor( IndexedColors.GREY_25_PERCENT.getIndex());// 设置单元格背景色
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        };

        //分组
        ExcelExportSXSSF.ExcelSheet groupSheet = excelExportSXSSF.creatSheet("字典分组");
        // These header titles must match the ones the upload methods read, or parsed rows will
        // lack those keys.
        List<ExcelCell> groupFirstRow = groupSheet.createRow();
        groupFirstRow.add(new ExcelCell("分组id").setStyleFunction(styleFunction).setColWidth(14));
        groupFirstRow.add(new ExcelCell("分组名称").setStyleFunction(styleFunction).setColWidth(18));
        groupFirstRow.add(new ExcelCell("分组类型").setStyleFunction(styleFunction).setColWidth(14));
        // Sample rows show the expected format: the group id in the first column is the key that
        // dictionaries refer to in their "所属分组id" column.
        List<ExcelCell> groupDemoRow = groupSheet.createRow();
        groupDemoRow.add(new ExcelCell("system"));
        groupDemoRow.add(new ExcelCell("系统基础数据(例子)"));
        // Written as text, but the upload reads this column with getValueAsInteger.
        groupDemoRow.add(new ExcelCell("1"));

        //数据字典
        ExcelExportSXSSF.ExcelSheet dictSheet = excelExportSXSSF.creatSheet("字典");
        List<ExcelCell> dictFiristRow = dictSheet.createRow();
        dictFiristRow.add(new ExcelCell("所属分组id").setStyleFunction(styleFunction).setColWidth(14));
        dictFiristRow.add(new ExcelCell("字典名称").setStyleFunction(styleFunction).setColWidth(14));
        dictFiristRow.add(new ExcelCell("字典编码").setStyleFunction(styleFunction).setColWidth(14));
        dictFiristRow.add(new ExcelCell("默认展开层级").setStyleFunction(styleFunction).setColWidth(14));
        List<ExcelCell> dictDemoRow = dictSheet.createRow();
        dictDemoRow.add(new ExcelCell("system"));
        dictDemoRow.add(new ExcelCell("性别"));
        dictDemoRow.add(new ExcelCell("gender"));
        // The expand level is written as a numeric cell; the upload reads it as an integer.
        dictDemoRow.add(new ExcelCell(0));
        dictDemoRow = dictSheet.createRow();
        dictDemoRow.add(new ExcelCell("system"));
        dictDemoRow.add(new ExcelCell("籍贯"));
        dictDemoRow.add(new ExcelCell("native"));
        dictDemoRow.add(new ExcelCell(0));

        //字典项
        ExcelExportSXSSF.ExcelSheet dictItemSheet = excelExportSXSSF.creatSheet("字典项");
        List<ExcelCell> dictItemFiristRow = dictItemSheet.createRow();
        dictItemFiristRow.add(new ExcelCell("所属字典编码").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("字典项名称").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("字典项编码").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("字典项缩写").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("拼音首字母").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("拓展缩写1").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("拓展缩写2").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("是否可选").setStyleFunction(styleFunction).setColWidth(14));
        dictItemFiristRow.add(new ExcelCell("上级字典编码").setStyleFunction(styleFunction).setColWidth(14));
        List<ExcelCell> dictItemDemoRow = dictItemSheet.createRow();
        dictItemDemoRow.add(new ExcelCell("gender"));
        dictItemDemoRow.add(new ExcelCell("男"));
        dictItemDemoRow.add(new ExcelCell("man"));
        // Empty cells are added even for unused columns so each value stays under its header;
        // cells are placed by position in the row.
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("n"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell(""));
        // Only the exact text "是" turns into canSelect = 1 on upload; "否" or any other text
        // becomes 0.
        dictItemDemoRow.add(new ExcelCell("是"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow = dictItemSheet.createRow();
        dictItemDemoRow.add(new ExcelCell("gender"));
        dictItemDemoRow.add(new ExcelCell("女"));
        dictItemDemoRow.add(new ExcelCell("woman"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("n"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("是"));
        dictItemDemoRow.add(new ExcelCell(""));

        dictItemDemoRow = dictItemSheet.createRow();
        dictItemDemoRow.add(new ExcelCell("native"));
        dictItemDemoRow.add(new ExcelCell("北京"));
        dictItemDemoRow.add(new ExcelCell("1100"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("bj"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("否"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow = dictItemSheet.createRow();
        dictItemDemoRow.add(new ExcelCell("native"));
        dictItemDemoRow.add(new ExcelCell("东城"));
        dictItemDemoRow.add(new ExcelCell("110101"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("dc"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("是"));
        // The parent code 1100 refers to the 北京 item two rows up in the same dictionary; the
        // parent comes first, which the single-pass parent check in uploadExcel needs.
        dictItemDemoRow.add(new ExcelCell("1100"));
        dictItemDemoRow = dictItemSheet.createRow();
        dictItemDemoRow.add(new ExcelCell("native"));
        dictItemDemoRow.add(new ExcelCell("西城"));
        dictItemDemoRow.add(new ExcelCell("110102"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("xc"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("是"));
        dictItemDemoRow.add(new ExcelCell("1100"));

        //写出文件到response
        ExcelDownload.download(excelExportSXSSF, "数据字典初始化模板", response, request);
    }

    @PostMapping("/uploadExcel")
    @ApiOperation(value = "导入初始化数据字典", notes = "仅仅是初始化操作 直接简单验证然后 保存入库的那种")
    @ApiImplicitParams({})
    public JsonObject uploadExcel(MultipartFile file, HttpServletRequest request) throws Exception{
        // Shared by every parsing step below; each row problem is appended here as
        // "<sheet>第<row>行，<reason>" and saving is skipped if anything was added.
        List<String> errorList = new ArrayList<>();
        // Yields sheet name -> list of row maps keyed by header text; rows also carry
        // "excelSheetName" and "excelRowNumber", used in the messages. All three sheets are then
        // fetched by exact name.
        Map<String, List<Map<String, Object>>> map = ExcelUtilsRead.excelConversionMap(file.getInputStream(), null);

        // Insertion-ordered and keyed by group id, so the dictionary sheet can check that its
        // group exists.
        Map<String, DictGroup> dictGroupMap = new LinkedHashMap<>();
        map.get(DICT_GROUP).forEach(data->{
            DictGroup dictGroup = new DictGroup();
            dictGroup.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "分组id", true, null, errorList));
            dictGroup.setGroupName(ExcelUtilsRead.getValueAsString(data, "分组名称", true, null, errorList));
            dictGroup.setGroupType(ExcelUtilsRead.getValueAsInteger(data, "分组类型", true, null, errorList));

            //防止转换 解决如Excel是字符串但传参数成了 2.0这样的事情
            if(dictGroup.getDictGroupId() != null && dictGroup.getDictGroupId().contains(".0")){
                // Undoes numeric reading of a text id, e.g. "2.0" becomes "2", so dictionary rows
                // that name group "2" still match it.
                dictGroup.setDictGroupId(dictGroup.getDictGroupId().replace(".0",""));
            }

            // orderNum is the map size before the put: rows a, b, c get 0, 1, 2. A repeated id
            // overwrites the earlier entry; with a, b, a the second a gets 2 yet keeps its first
            // slot in iteration order.
            dictGroup.setOrderNum(dictGroupMap.size());
            dictGroupMap.put(dictGroup.getDictGroupId(), dictGroup);
        });

        // Keyed by dictionary code; a repeated code silently replaces the earlier row rather than
        // being reported.
        Map<String, DictData> dictDataMap = new LinkedHashMap<>();
        map.get(DICT_DATA).forEach(data->{
            DictData dictData = new DictData();
            dictData.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "所属分组id", true, null, errorList));
            // The group must be defined in the group sheet of the same file; existing groups in
            // the database are not consulted here.
            if (!dictGroupMap.containsKey(dictData.getDictGroupId())) {
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，所属分组id 不存在");
            }
            dictData.setDictName(ExcelUtilsRead.getValueAsString(data, "字典名称", true, null, errorList));
            dictData.setDictCode(ExcelUtilsRead.getValueAsString(data, "字典编码", true, null, errorList));
            dictData.setOpenLevel(ExcelUtilsRead.getValueAsInteger(data, "默认展开层级", true, null, errorList));

            dictDataMap.put(dictData.getDictCode(), dictData);
        });

        // Items are kept as a list in sheet order; dictDataItemMap tracks, per dictionary code,
        // the item codes seen so far.
        List<DictDataItem> dictDataItemList = new ArrayList<>();
        Map<String, Set<String>> dictDataItemMap = new HashMap<>();
        map.get(DICT_DATA_ITEM).forEach(data->{
            DictDataItem dictDataItem = new DictDataItem();
            // The owning dictionary code is stored as an extra key rather than an id, since
            // dictionary ids do not exist yet during import.
            String dictCode = ExcelUtilsRead.getValueAsString(data, "所属字典编码", true, null, errorList);
            dictDataItem.put("dictCode", dictCode);
            if (!dictDataMap.containsKey(dictCode)) {
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，所属字典编码 不存在");
            }
            dictDataItem.setItemName(ExcelUtilsRead.getValueAsString(data, "字典项名称", true, null, errorList));
            dictDataItem.setItemCode(ExcelUtilsRead.getValueAsString(data, "字典项编码", true, null, errorList));

            // Item codes need only be unique within one dictionary: gender/man and native/man are
            // both accepted, while a second gender/man row is reported as a duplicate.
            Set<String> itemCodeSet = dictDataItemMap.get(dictCode) == null ? new HashSet<>() : dictDataItemMap.get(dictCode);
            if(itemCodeSet.contains(dictDataItem.getItemCode())){
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，字典项编码 重复");
            }
            itemCodeSet.add(dictDataItem.getItemCode());
            dictDataItemMap.put(dictCode, itemCodeSet);

            dictDataItem.setItemAbbreviation(ExcelUtilsRead.getValueAsString(data, "字典项缩写", false, null, errorList));
            dictDataItem.setItemInitials(ExcelUtilsRead.getValueAsString(data, "拼音首字母", false, null, errorList));
            dictDataItem.setExtAbbreviation1(ExcelUtilsRead.getValueAsString(data, "拓展缩写1", false, null, errorList));
            dictDataItem.setExtAbbreviation2(ExcelUtilsRead.getValueAsString(data, "拓展缩写2", false, null, errorList));
            // Missing cell or any text other than "是" gives 0, matching the "1" -> 是, otherwise 否
            // mapping used on export.
            dictDataItem.setCanSelect((data.get("是否可选") != null) && data.get("是否可选").equals("是") ? 1 : 0);
            String parentItemCode = ExcelUtilsRead.getValueAsString(data, "上级字典编码", false, null, errorList);
            // The parent is carried by its item code, not an id, alongside the item.
            dictDataItem.put( "parentItemCode", parentItemCode);//带着父级

            // Numbered by position across all dictionaries in the sheet, 0, 1, 2, ..., not
            // restarted per dictionary.
            dictDataItem.setOrderNum(dictDataItemList.size());

            // Checked in the same pass, so the set holds only codes from this row and earlier rows
            // of the same dictionary: a parent must appear above its children, else the child row
            // is reported.
            if(!StringUtils.isEmpty(parentItemCode) && !itemCodeSet.contains(parentItemCode)){
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，上级字典编码 不存在");
            }

            dictDataItemList.add(dictDataItem);
        });

        // Everything is validated before any write, so the caller gets all errors at once and
        // nothing is stored when even one row fails.
        if(errorList.size() == 0){
            // Groups, dictionaries and items go to a single service call; dictionaries and items
            // are linked by the codes put into them above.
            dictGroupService.batchAdd(dictGroupMap, dictDataMap, dictDataItemList);
            return JsonObject.SUCCESS;
        }else{
            // The error messages are returned as the response data, with the failure code and an
            // empty message.
            return new JsonObject(errorList, JsonObject.FAIL.getCode(), "");
        }
    }

    /*====================================分组字典导入========================================*/
    /*
     * 生成excelSheet名称 以及表头
     *
     */
    private HashMap<String, ExcelExportSXSSF.ExcelSheet> getExcelSheet(ExcelExportSXSSF excelExportSXSSF) {
        // Keyed by sheet name so the export methods can find each sheet while walking sheetNames.
        HashMap<String, ExcelExportSXSSF.ExcelSheet> dataInfo = new HashMap<>();
        Consumer<CellStyle> styleFunction = cellStyle -> {
            Font font = excelExportSXSSF.createFont();
            //加粗
            font.setBold(true);
            //列头的样式
            cellStyle.setFont(font);
            cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());// 设置单元格背景色
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        };
        // Creates the sheets in sheetNames order and writes only the header row; the caller
        // appends data rows after it.
        sheetNames.forEach(sheetName -> {
            ExcelExportSXSSF.ExcelSheet groupSheet = excelExportSXSSF.creatSheet(sheetName);
            List<String> heads = headers.get(sheetName);
            List<ExcelCell> groupFirstRow = groupSheet.createRow();
            heads.forEach(headName -> {
                // The group-name column is wider (18 against 14), the same widths as the download
                // template.
                if("分组名称".equals(headName)){
                    groupFirstRow.add(new ExcelCell(headName).setStyleFunction(styleFunction).setColWidth(18));
                }else{
                    groupFirstRow.add(new ExcelCell(headName).setStyleFunction(styleFunction).setColWidth(14));
                }
            });

            dataInfo.put(sheetName, groupSheet);
        });
        return dataInfo;
    }


    /**
     * 查询所有字典
     * @param groupIds 字典分组id
     *
     * @return map里 key = 字典分组 字典 字典项，value = 字典分组 字典 字典项
     */
    private Map<String, ValueMapList> getDictInfo(String[] groupIds) {
        // A null condition is passed when no ids are given, in place of an id filter.
        ValueMap condition = null;
        if (groupIds != null && groupIds.length > 0 ) {
            condition = ParamMap.create("dictGroupIds", groupIds).toMapBean(ValueMap::new);
        }
        ValueMapList dictGroups = dictGroupService.listDictGroup(condition, null);
        return getDictInfo(dictGroups, null);
    }

    /**
     * 查询字典
     * @param groupId 字典分组id
     * @param dictIds 字典id
     *
     * @return map里 key = 字典分组 字典 字典项，value = 字典分组 字典 字典项
     */
    private Map<String, ValueMapList> getDictInfo(String groupId, String[] dictIds) {
        // The dictionary ids are used only with a non-blank group id; with a blank one they are
        // ignored and the no-id path of the single-argument overload runs.
        if (StringUtils.hasText(groupId)) {
            //查询字典
            ValueMap condition = ParamMap.create("dictGroupId", groupId).toMapBean(ValueMap::new);
            ValueMapList dictGroups = dictGroupService.listDictGroup(condition, null);
            return getDictInfo(dictGroups, dictIds);
        }
        return getDictInfo(new String[0]);
    }


    /**
     * 根据提供的 字典分组 查询相关联的字典 字典项
     * @param dictGroups 字典分组
     * @param dictIds 字典id
     *
     * @return map里 key = 字典分组 字典 字典项，value = 字典分组 字典 字典项
     */
    private Map<String, ValueMapList> getDictInfo(ValueMapList dictGroups, String[] dictIds) {
        // The result is keyed by the three sheet names so the export loop can look up each sheet's
        // rows directly.
        Map<String, ValueMapList> dataInfo = new HashMap<>();

        ValueMap condition = null;
        //查询字典
        String[] dictGroupIds =  dictGroups.stream().map(x->x.getValueAsString("dictGroupId")).distinct().toArray(String[]::new);
        // Dictionaries are fetched for the distinct ids of the given groups, narrowed further by
        // dictionary ids when any are supplied.
        condition = ParamMap.create("dictGroupIds", dictGroupIds).toMapBean(ValueMap::new);
        if(dictIds != null && dictIds.length > 0){
            condition.put("dictDataIds", dictIds);
        }
        ValueMapList dictDatas = dictDataService.listDictData(condition, null);

        //字典项 根据上面生成的dictDataId去查询
        String[] dictDataIds = dictDatas.stream().map(x->x.getValueAsString("dictDataId")).distinct().toArray(String[]::new);
        // Items are fetched only for the dictionaries found above, so a dictionary-id filter also
        // limits the items.
        condition = ParamMap.create("dictDataIds",dictDataIds).toMapBean(ValueMap::new);
        ValueMapList dictDataItems = dictDataItemService.listDictDataItem(condition, null);

        //查询字典项上级
        String[] parentDataItemId =  dictDataItems.stream().map(x->x.getValueAsString("parentId")).filter(x-> StringUtils.hasText(x)).distinct().toArray(String[]::new);

        // The distinct non-blank parentId values are looked up as items in their own right, since
        // the export needs the parent's code rather than its id.
        condition = ParamMap.create("dictItemIds", parentDataItemId).toMapBean(ValueMap::new);
        ValueMapList parentDataItems = dictDataItemService.listDictDataItem(condition, null);

        // Adds two derived keys to each item by linear search: its dictionary's code as
        // dictDataCode and its parent's itemCode as parentDictDataCode. getColums reads these, so
        // the export holds codes the upload can resolve.
        dictDataItems.forEach(x->{
            dictDatas.stream().filter(data->data.getValueAsString("dictDataId").equals(x.getValueAsString("dictDataId")))
                    .findFirst().ifPresent(x1 -> {
                x.put("dictDataCode", x1.getValueAsString("dictCode"));
            });
            parentDataItems.stream().filter(pardata->pardata.getValueAsString("dictItemId").equals(x.getValueAsString("parentId")))
                    .findFirst().ifPresent(x1 -> {
                // Items whose parent was not found keep no parentDictDataCode, and their last
                // column is written from a missing value.
                x.put("parentDictDataCode", x1.getValueAsString("itemCode"));
            });
        });

        // Groups are returned as queried, not just those with dictionaries, so a group sheet row
        // can exist with no dictionary rows.
        dataInfo.put(DICT_GROUP, dictGroups);
        dataInfo.put(DICT_DATA, dictDatas);
        dataInfo.put(DICT_DATA_ITEM, dictDataItems);
        return dataInfo;
    }


    /**
     * 获取名称相关列名
     * @param sheetName excel页名
     *
     * @return 数组里列的名称
     */
    private String[] getColums(String sheetName) {
        // Field names in the same order as the header texts in headers; a sheet name outside the
        // three constants leaves the result null.
        String[] colums = null;
        switch (sheetName) {
            case DICT_GROUP:
                colums = Stream.of("dictGroupId", "groupName", "groupType").toArray(String[]::new);
                break;
            case DICT_DATA:
                colums = Stream.of("dictGroupId", "dictName", "dictCode", "openLevel").toArray(String[]::new);
                break;
            // The item sheet exports derived codes (dictDataCode, parentDictDataCode) in place of
            // ids, so re-importing resolves them by code.
            case DICT_DATA_ITEM:
                colums = Stream.of("dictDataCode", "itemName", "itemCode", "itemAbbreviation", "itemInitials", "extAbbreviation1", "extAbbreviation2", "canSelect", "parentDictDataCode").toArray(String[]::new);
                break;
        }
        return colums;
    }

    /**
     * 设置字典 字典分组 字典项 值到列
     * @param colums 字段数组
     * @param valueMap 数据信息
     * @param excelSheet excel列信息
     *
     */
    private void setDictInfo(String[] colums, ValueMap valueMap, ExcelExportSXSSF.ExcelSheet excelSheet) {
        // Appends one row per record; cells are written by position and the headers already sit in
        // row one.
        List<ExcelCell> row = excelSheet.createRow();//创建行
        for (int i = 0; i< colums.length; i++) {
            // Each field is read as a string, so numeric fields such as groupType and openLevel
            // end up as text cells.
            String value = valueMap.getValueAsString(colums[i]);
            //是否可选，对应的中文
            if("canSelect".equals(colums[i])){
                // The stored flag "1" becomes 是 and any other value, including a missing one,
                // becomes 否, the inverse of the upload's mapping.
                if("1".equals(value)){
                    value = "是";
                }else{
                    value = "否";
                }
            }
            row.add(new ExcelCell(value).generalStyle(true));
        }
    }

    /**
     * 根据分组id列表，导出对应的
     * @param groupIds 输入分组id
     *
     */
    @GetMapping(value = "exportByGorupId", produces = "application/octet-stream")
    @ApiParamRequest({
            @ApiField(name = "groupIds", value = "groupIds", allowMultiple = true, paramType = "query")
    })
    @ApiOperation("导出数据【分组id】")
    public void exportByGorupId(String[] groupIds, @ApiIgnore HttpServletResponse response, @ApiIgnore HttpServletRequest request) throws Exception {
        // Steps: query data, create header-only sheets, fill rows sheet by sheet, then stream the
        // workbook to the response.
        ExcelExportSXSSF excelExportSXSSF = new ExcelExportSXSSF();
        // A null or empty groupIds array takes the null-condition path in getDictInfo.
        Map<String, ValueMapList> dictInfo = getDictInfo(groupIds);

        //创建sheet页
        HashMap<String, ExcelExportSXSSF.ExcelSheet> excelSheet = getExcelSheet(excelExportSXSSF);

        // dictInfo and excelSheet are both keyed by these names, so each sheet gets rows from the
        // matching query result.
        sheetNames.forEach(sheetName ->{
            ExcelExportSXSSF.ExcelSheet sheet = excelSheet.get(sheetName);
            ValueMapList valueMaps = dictInfo.get(sheetName);
            String[] colums = getColums(sheetName);
            valueMaps.forEach(x->{
                setDictInfo(colums, x,sheet);
            });
        });

        //写出文件到response
        ExcelDownload.download(excelExportSXSSF, "数据字典初始化模板", response, request);
    }

    @PostMapping("/uploadExcelByGorupId")
    @ApiOperation(value = "导入数据【根据分组id】", notes = "")
    @ApiImplicitParams({})
    public JsonObject uploadExcelByGorupId(MultipartFile file) throws Exception{
        // Parsing matches uploadExcel, except that group ids are not trimmed of ".0" and the
        // parent check runs in a separate second pass.
        List<String> errorList = new ArrayList<>();
        Map<String, List<Map<String, Object>>> map = ExcelUtilsRead.excelConversionMap(file.getInputStream(), null);
        Map<String, DictGroup> dictGroupMap = new LinkedHashMap<>();
        map.get(DICT_GROUP).forEach(data->{
            DictGroup dictGroup = new DictGroup();
            dictGroup.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "分组id", true, null, errorList));
            dictGroup.setGroupName(ExcelUtilsRead.getValueAsString(data, "分组名称", true, null, errorList));
            dictGroup.setGroupType(ExcelUtilsRead.getValueAsInteger(data, "分组类型", true, null, errorList));
            dictGroup.setOrderNum(dictGroupMap.size());
            dictGroupMap.put(dictGroup.getDictGroupId(), dictGroup);
        });

        Map<String, DictData> dictDataMap = new LinkedHashMap<>();
        map.get(DICT_DATA).forEach(data->{
            DictData dictData = new DictData();
            dictData.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "所属分组id", true, null, errorList));
            if (!dictGroupMap.containsKey(dictData.getDictGroupId())) {
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，所属分组id 不存在");
            }
            dictData.setDictName(ExcelUtilsRead.getValueAsString(data, "字典名称", true, null, errorList));
            dictData.setDictCode(ExcelUtilsRead.getValueAsString(data, "字典编码", true, null, errorList));
            dictData.setOpenLevel(ExcelUtilsRead.getValueAsInteger(data, "默认展开层级", true, null, errorList));
            // A repeated dictionary code overwrites the earlier entry instead of being reported.
            dictDataMap.put(dictData.getDictCode(), dictData);
        });

        List<DictDataItem> dictDataItemList = new ArrayList<>();
        Map<String, Set<String>> dictDataItemMap = new HashMap<>();
        map.get(DICT_DATA_ITEM).forEach(data->{
            DictDataItem dictDataItem = new DictDataItem();
            String dictCode = ExcelUtilsRead.getValueAsString(data, "所属字典编码", true, null, errorList);
            dictDataItem.put("dictCode", dictCode);
            if (!dictDataMap.containsKey(dictCode)) {
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，所属字典编码 不存在");
            }
            dictDataItem.setItemName(ExcelUtilsRead.getValueAsString(data, "字典项名称", true, null, errorList));
            dictDataItem.setItemCode(ExcelUtilsRead.getValueAsString(data, "字典项编码", true, null, errorList));

            // This map is filled for every row before the second pass reads it, so by then each
            // set holds all item codes of its dictionary.
            Set<String> itemCodeSet = dictDataItemMap.get(dictCode) == null ? new HashSet<>() : dictDataItemMap.get(dictCode);
            if(itemCodeSet.contains(dictDataItem.getItemCode())){
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，字典项编码 重复");
            }
            itemCodeSet.add(dictDataItem.getItemCode());
            dictDataItemMap.put(dictCode, itemCodeSet);

            dictDataItem.setItemAbbreviation(ExcelUtilsRead.getValueAsString(data, "字典项缩写", false, null, errorList));
            dictDataItem.setItemInitials(ExcelUtilsRead.getValueAsString(data, "拼音首字母", false, null, errorList));
            dictDataItem.setExtAbbreviation1(ExcelUtilsRead.getValueAsString(data, "拓展缩写1", false, null, errorList));
            dictDataItem.setExtAbbreviation2(ExcelUtilsRead.getValueAsString(data, "拓展缩写2", false, null, errorList));
            dictDataItem.setCanSelect((data.get("是否可选") != null) && data.get("是否可选").equals("是") ? 1 : 0);
            String parentItemCode = ExcelUtilsRead.getValueAsString(data, "上级字典编码", false, null, errorList);
            dictDataItem.put("parentItemCode", parentItemCode);//带着父级

            dictDataItem.setOrderNum(dictDataItemList.size());

            // No parent check here; it is deferred to the loop below so parents may appear after
            // their children.
            dictDataItemList.add(dictDataItem);
        });

        //parent 校验下 不然先parent后child 会报错parent的过来的字典项Map中没有已经append的child
        map.get(DICT_DATA_ITEM).forEach(x->{
            // Re-reads the dictionary and parent codes from the raw rows. For example, a 东城 row
            // placed above its 北京 parent passes here, while uploadExcel would report it.
            String dictCode = ExcelUtilsRead.getValueAsString(x, "所属字典编码", true, null, errorList);
            Set<String> itemCodeSet = dictDataItemMap.get(dictCode) == null ? new HashSet<>() : dictDataItemMap.get(dictCode);
            String parentItemCode = ExcelUtilsRead.getValueAsString(x, "上级字典编码", false, null, errorList);
            if(!StringUtils.isEmpty(parentItemCode) && !itemCodeSet.contains(parentItemCode)){
                errorList.add(x.get("excelSheetName") + "第" + x.get("excelRowNumber") + "行，上级字典编码 不存在");
            }
        });

        if(errorList.size() == 0){
            // Replace by group: every group id present in the file is deleted first, then the
            // whole file content is added again, and only when validation found no errors.
            dictGroupService.deleteDictGroup(dictGroupMap.keySet().toArray(new String[0]));
            dictGroupService.batchAdd(dictGroupMap, dictDataMap, dictDataItemList);
            return JsonObject.SUCCESS;
        }else{
            return new JsonObject(errorList, JsonObject.FAIL.getCode(), "");
        }
    }

    /*====================================字典导入========================================*/
    /**
     * 根据字典id列表，导出对应的数据
     * @param groupId 分组id
     * @param dictDataIds 字典id列表
     *
     */
    @GetMapping(value = "exportByDictId", produces = "application/octet-stream")
    @ApiParamRequest({
            @ApiField(name = "groupId", value = "groupId", required = true , paramType = "query"),
            @ApiField(name = "dictDataIds", value = "dictDataIds", allowMultiple = true, paramType = "query")
    })
    @ApiOperation("导出数据【数据字典id】")
    public void exportByDictId(String groupId, String[] dictDataIds, @ApiIgnore HttpServletResponse response, @ApiIgnore HttpServletRequest request) throws Exception {
        // Same steps as exportByGorupId; only the query differs, by one group and optional
        // dictionary ids.
        ExcelExportSXSSF excelExportSXSSF = new ExcelExportSXSSF();

        //这个根据查询条件构造
        Map<String, ValueMapList> dictInfo = getDictInfo(groupId, dictDataIds);

        //创建sheet页
        HashMap<String, ExcelExportSXSSF.ExcelSheet> excelSheet = getExcelSheet(excelExportSXSSF);

        //填充数据
        sheetNames.forEach(sheetName ->{
            // Sheets come from getExcelSheet and rows from getDictInfo, both keyed by the same
            // constants.
            ExcelExportSXSSF.ExcelSheet sheet = excelSheet.get(sheetName);
            ValueMapList valueMaps = dictInfo.get(sheetName);
            String[] colums = getColums(sheetName);
            valueMaps.forEach(x->{
                setDictInfo(colums, x,sheet);
            });
        });

        //写出文件到response
        ExcelDownload.download(excelExportSXSSF, "数据字典初始化模板", response, request);
    }


    @PostMapping("/uploadExcelByDictId")
    @ApiOperation(value = "导入数据【数据字典id】", notes = "根据分组code先删除后再从新导入")
    @ApiImplicitParams({})
    public JsonObject uploadExcelByDictId(MultipartFile file) throws Exception{
        // Unlike the other imports, each sheet is parsed by a helper that also checks rows against
        // existing database records.
        List<String> errorList = new ArrayList<>();
        Map<String, List<Map<String, Object>>> map = ExcelUtilsRead.excelConversionMap(file.getInputStream(), null);

        //分组
        Map<String, DictGroup> dictGroup = getDictGroup(map, errorList);

        //字典
        Map<String, DictData> dictData = getDictData(map, dictGroup, errorList);

        //字典项
        List<DictDataItem> dictDataItem = getDictDataItem(map, dictData, errorList);

        // The helpers run in order, group, dictionary, item, because each needs the map built by
        // the previous one, and they all append to the same errorList.
        if(errorList.size() == 0){
            // Replace by dictionary: only the dictionaries whose codes appear in the file are
            // deleted. Groups are not written, since getDictGroup requires them to exist already.
            dictDataService.deleteByCodes(dictData.keySet().toArray(new String[dictData.keySet().size()]));
            // This overload receives only dictionaries and items; the group map served only to
            // validate dictionary rows.
            dictGroupService.batchAdd(dictData, dictDataItem);
            return JsonObject.SUCCESS;
        }else{
            return new JsonObject(errorList, JsonObject.FAIL.getCode(), "");
        }
    }


    /**
     * Builds a lookup of the file's groups and checks each against the database; a group absent
     * there is an error, because this import cannot create groups.
     */
    private Map<String, DictGroup> getDictGroup(Map<String, List<Map<String, Object>>> map, List<String> errorList) {
        Map<String, DictGroup> dictGroupDataMap = new LinkedHashMap<>();
        List<Map<String, Object>> dictGroupMap = map.get(DICT_GROUP);
        // Group ids from every row, read before the loop, so one query can load all matching
        // groups from the database.
        String[] groupIds = dictGroupMap.stream().map(x-> ExcelUtilsRead.getValueAsString(x, "分组id", true, null, errorList)).toArray(String[]::new);

        //根据传进来的分组 查询出关联的数据
        ValueMap condition = ParamMap.create("dictGroupIds", groupIds).toMapBean(ValueMap::new);
        ValueMapList dictGroupInfo = dictGroupService.listDictGroup(condition, null);

        dictGroupMap.forEach(data->{
            DictGroup dictGroup = new DictGroup();
            dictGroup.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "分组id", true, null, errorList));
            dictGroup.setGroupName(ExcelUtilsRead.getValueAsString(data, "分组名称", true, null, errorList));
            dictGroup.setGroupType(ExcelUtilsRead.getValueAsInteger(data, "分组类型", true, null, errorList));
            dictGroup.setOrderNum(dictGroupMap.size());

            // An exact id match against the queried groups is needed; otherwise the row is
            // reported, with the hint to use the full import instead.
            boolean isDatabaseNotHave = dictGroupInfo.stream().noneMatch(x->x.getValueAsString("dictGroupId").equals(dictGroup.getDictGroupId()));
            if(isDatabaseNotHave){
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，分组不存在，如需导入分组请全局导入");
            }
            dictGroupDataMap.put(dictGroup.getDictGroupId(), dictGroup);
        });
        return dictGroupDataMap;
    }
    /**
     * Parses the dictionary sheet; each row's group must be in the file's group sheet, and its
     * code must not already belong to another group in the database.
     */
    private Map<String, DictData> getDictData(Map<String, List<Map<String, Object>>> map, Map<String, DictGroup> dictGroupMap, List<String> errorList) {
        List<Map<String, Object>> dictDataMap = map.get(DICT_DATA);
        Map<String, DictData> dictDataInfoMap = new LinkedHashMap<>();
        // Codes from all rows are collected first, so one query finds which of them already exist.
        String[] dictCodes = dictDataMap.stream().map(x->ExcelUtilsRead.getValueAsString(x, "字典编码", true, null, errorList)).toArray(String[]::new);

        //根据传进来的数据字典 查询出关联的数据
        ValueMap condition = ParamMap.create("dictCodes", dictCodes).toMapBean(ValueMap::new);
        // Existing dictionaries with these codes, used below to spot codes already owned by a
        // different group.
        ValueMapList dictDatas = dictDataService.listDictData(condition, null);

        dictDataMap.forEach(data->{
            DictData dictData = new DictData();
            dictData.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "所属分组id", true, null, errorList));
            // Only the file's own group sheet counts here; those groups have already been checked
            // against the database in getDictGroup.
            if (!dictGroupMap.containsKey(dictData.getDictGroupId())) {
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，所属分组id 不存在");
            }

            dictData.setDictName(ExcelUtilsRead.getValueAsString(data, "字典名称", true, null, errorList));
            dictData.setDictCode(ExcelUtilsRead.getValueAsString(data, "字典编码", true, null, errorList));
            dictData.setOpenLevel(ExcelUtilsRead.getValueAsInteger(data, "默认展开层级", true, null, errorList));
            dictDataInfoMap.put(dictData.getDictCode(), dictData);
            // Rows with a null code skip this check. A code already in the same group is allowed,
            // since it will be deleted and re-added. If gender exists under group system and the
            // file places it under group other, the row is reported.
            dictDatas.stream().filter(dictDataVar->dictData.getDictCode() != null && dictData.getDictCode().equals(dictDataVar.getValueAsString("dictCode")))
                    .findFirst().ifPresent(dictDataVar->{
                //编码不能重复
                if(!dictDataVar.getValueAsString("dictGroupId").equals(dictData.getDictGroupId())){
                    errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，编码'"+ dictData.getDictCode()+"'在分组'" + dictDataVar.getValueAsString("dictGroupId")  + "'已存在");
                }
            });
        });
        return dictDataInfoMap;
    }

    /**
     * Parses the item sheet; each item's dictionary may be in the file or already in the database,
     * item codes must be unique per dictionary, and parents are checked in a second pass.
     */
    private List<DictDataItem> getDictDataItem(Map<String, List<Map<String, Object>>> map, Map<String, DictData> dictDataMap, List<String> errorList) {
        List<Map<String, Object>> dictDataItemInfoMap = map.get(DICT_DATA_ITEM);
        List<DictDataItem> dictDataItemList = new ArrayList<>();
        Map<String, Set<String>> dictDataItemMap = new HashMap<>();
        // Owning dictionary codes from every row, gathered first for a single database query.
        String[] dictCodes = dictDataItemInfoMap.stream().map(x->ExcelUtilsRead.getValueAsString(x, "所属字典编码", true, null, errorList)).toArray(String[]::new);

        //根据传进来的数据字典 查询出关联的数据
        ValueMap condition = ParamMap.create("dictCodes", dictCodes).toMapBean(ValueMap::new);
        ValueMapList dictDatas = dictDataService.listDictData(condition, null);
        // Codes that already exist in the database, so items can belong to a dictionary not listed
        // in the file's dictionary sheet.
        List<String> dictCodeList = dictDatas.stream().map(x->x.getValueAsString("dictCode")).collect(Collectors.toList());

        dictDataItemInfoMap.forEach(data->{
            DictDataItem dictDataItem = new DictDataItem();
            String dictCode = ExcelUtilsRead.getValueAsString(data, "所属字典编码", true, null, errorList);
            dictDataItem.put("dictCode", dictCode);
            // Only codes in neither the file nor the database are reported, which is looser than
            // the other two imports.
            if (!dictDataMap.containsKey(dictCode) && !dictCodeList.contains(dictCode)) {
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，所属字典编码 不存在");
            }
            dictDataItem.setItemName(ExcelUtilsRead.getValueAsString(data, "字典项名称", true, null, errorList));
            dictDataItem.setItemCode(ExcelUtilsRead.getValueAsString(data, "字典项编码", true, null, errorList));

            // Same per-dictionary duplicate rule as uploadExcel: the same item code in two
            // different dictionaries is allowed.
            Set<String> itemCodeSet = dictDataItemMap.get(dictCode) == null ? new HashSet<>() : dictDataItemMap.get(dictCode);
            if (itemCodeSet.contains(dictDataItem.getItemCode())) {
                errorList.add(data.get("excelSheetName") + "第" + data.get("excelRowNumber") + "行，字典项编码 重复");
            }
            itemCodeSet.add(dictDataItem.getItemCode());
            dictDataItemMap.put(dictCode, itemCodeSet);

            dictDataItem.setItemAbbreviation(ExcelUtilsRead.getValueAsString(data, "字典项缩写", false, null, errorList));
            dictDataItem.setItemInitials(ExcelUtilsRead.getValueAsString(data, "拼音首字母", false, null, errorList));
            dictDataItem.setExtAbbreviation1(ExcelUtilsRead.getValueAsString(data, "拓展缩写1", false, null, errorList));
            dictDataItem.setExtAbbreviation2(ExcelUtilsRead.getValueAsString(data, "拓展缩写2", false, null, errorList));
            dictDataItem.setCanSelect((data.get("是否可选") != null) && data.get("是否可选").equals("是") ? 1 : 0);
            String parentItemCode = ExcelUtilsRead.getValueAsString(data, "上级字典编码", false, null, errorList);
            dictDataItem.put("parentItemCode", parentItemCode);
            // Sequential position across the whole item sheet, starting at 0.
            dictDataItem.setOrderNum(dictDataItemList.size());
            dictDataItemList.add(dictDataItem);
        });

        //parent 校验下 不然先parent后child 会报错parent的过来的字典项Map中没有已经append的child
        map.get(DICT_DATA_ITEM).forEach(x->{
            // Runs after every row has been collected, so a parent listed below its child is still
            // found; only codes from the file's own rows for that dictionary count, not items
            // already in the database.
            String dictCode = ExcelUtilsRead.getValueAsString(x, "所属字典编码", true, null, errorList);
            Set<String> itemCodeSet = dictDataItemMap.get(dictCode) == null ? new HashSet<>() : dictDataItemMap.get(dictCode);
            String parentItemCode = ExcelUtilsRead.getValueAsString(x, "上级字典编码", false, null, errorList);
            if(!StringUtils.isEmpty(parentItemCode) && !itemCodeSet.contains(parentItemCode)){
                errorList.add(x.get("excelSheetName") + "第" + x.get("excelRowNumber") + "行，上级字典编码 不存在");
            }
        });
        // Returned even when errors were recorded; the caller decides, from errorList, whether to
        // save.
        return dictDataItemList;
    }
}
