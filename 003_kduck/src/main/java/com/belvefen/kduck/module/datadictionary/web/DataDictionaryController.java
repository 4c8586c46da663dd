/*
 * Provides two endpoints for a data dictionary: one builds a three-sheet Excel template with bold
 * grey headers and sample rows and streams it to the client, and the other imports a filled-in
 * copy of that template. The import reads the workbook into rows keyed by sheet name and header
 * text, so the sheet names and headers written by the template are the keys the import looks up.
 * Sheets are processed in a fixed order, groups, then dictionaries, then items, because each later
 * sheet is checked against keys collected from the one before it. Errors from every row are
 * gathered in one list, and the collected groups, dictionaries and items are passed to the group
 * service only when that list is empty.
 */
package com.belvefen.kduck.module.datadictionary.web;

import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItem;
import com.belvefen.kduck.module.datadictionary.service.DictGroup;
import com.belvefen.kduck.module.datadictionary.service.DictGroupService;
import com.belvefen.kduck.module.utils.excelutils.ExcelCell;
import com.belvefen.kduck.module.utils.excelutils.ExcelDownload;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;
import com.belvefen.kduck.module.utils.excelutils.ExcelUtilsRead;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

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

/**
 * REST controller under /module/datadictionary, holding the template download and the initial bulk
 * import.
 */
@Api(tags = "数据字典-功能")
@ModelResource
@RestController
@RequestMapping("/module/datadictionary")
public class DataDictionaryController {

    @Autowired
    private DefaultService defaultService;

    /**
     * Receives the three validated collections from the import in a single batchAdd call.
     */
    @Autowired
    private DictGroupService dictGroupService;




    /**
     * Builds the workbook in memory and writes it to the response, so the method returns nothing
     * itself.
     */
    @GetMapping(value = "download", produces = "application/octet-stream")
    @ApiOperation(value = "下载初始化导入模板")
    public void listKDictGorup(HttpServletResponse response, HttpServletRequest request) throws Exception {

        // One workbook object holds all three sheets, and it also supplies the font that the
        // header style uses.
        ExcelExportSXSSF excelExportSXSSF = new ExcelExportSXSSF();

        // Shared by every header cell. The grey fill only shows because the fill pattern is also
        // set to SOLID_FOREGROUND; a foreground colour without a pattern stays invisible in POI.
        Consumer<CellStyle> styleFunction = (cellStyle -> {
            Font font = excelExportSXSSF.createFont();
            font.setBold(true); // 粗体
            cellStyle.setFont(font); // 加粗
            cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }  );


        // 字典分组 Sheet
        ExcelExportSXSSF.ExcelSheet groupSheet = excelExportSXSSF.creatSheet("字典分组");
        // Header texts must stay identical to the column names the import reads, or import rows
        // will lack those values.
        List<ExcelCell> groupFirstRow = groupSheet.createRow();
        groupFirstRow.add(new ExcelCell("分组id").setStyleFunction(styleFunction).setColWidth(14));
        groupFirstRow.add(new ExcelCell("分组名称").setStyleFunction(styleFunction).setColWidth(18));
        groupFirstRow.add(new ExcelCell("分组类型").setStyleFunction(styleFunction).setColWidth(14));
        List<ExcelCell> groupDemoRow = groupSheet.createRow();
        groupDemoRow.add(new ExcelCell("system"));
        groupDemoRow.add(new ExcelCell("系统基础数据(例子)"));
        // Sample group type is written as text "1", and the import reads that column back as an
        // integer.
        groupDemoRow.add(new ExcelCell("1"));

        //字典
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
        // Written as a numeric cell, unlike the text cells around it; the import reads this column
        // as an integer.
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
        // The last column names another item code in the same dictionary, which lets the sheet
        // describe a tree.
        dictItemFiristRow.add(new ExcelCell("上级字典编码").setStyleFunction(styleFunction).setColWidth(14));

        List<ExcelCell> dictItemDemoRow = dictItemSheet.createRow();
        dictItemDemoRow.add(new ExcelCell("gender"));
        dictItemDemoRow.add(new ExcelCell("男"));
        dictItemDemoRow.add(new ExcelCell("man"));
        // Empty strings fill the optional columns so every sample row has all nine cells.
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell("n"));
        dictItemDemoRow.add(new ExcelCell(""));
        dictItemDemoRow.add(new ExcelCell(""));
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
        // 北京 is marked "否", so it imports with canSelect 0, while its children below import with
        // 1.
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
        // Both children point to 1100, the code of the 北京 row above them, which is the order the
        // import requires.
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

        // The second argument is the download name of the workbook.
        ExcelDownload.download(excelExportSXSSF,"数据字典初始化模板",response,request);
    }





    @PostMapping("/uploadExcel")
    @ApiOperation(value = "导入初始化数据字典", notes = "仅仅是初始化操作 直接简单验证然后 保存入库的那种")
    @ApiImplicitParams({
    })
    public JsonObject uploadUserExcel(MultipartFile file,
                                      HttpServletRequest request) throws Exception {

        // Collects messages from all rows instead of stopping at the first error, so one upload
        // reports every problem.
        List<String> errorList = new ArrayList<>();
        // 转map
        Map<String, List<Map<String, Object>>> map = ExcelUtilsRead.excelConversionMap(file.getInputStream(), null);
        // Keyed by group id; the insertion order keeps the sheet order.
        Map<String, DictGroup> dictGroupMap = new LinkedHashMap();
        // 字典分组
        map.get("字典分组").forEach(data -> {
            DictGroup dictGroup = new DictGroup();
            dictGroup.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "分组id", true, null, errorList));
            dictGroup.setGroupName(ExcelUtilsRead.getValueAsString(data, "分组名称", true, null, errorList));
            dictGroup.setGroupType(ExcelUtilsRead.getValueAsInteger(data, "分组类型", true, null, errorList));
            // Order number is the map size before the put, so rows get 0, 1, 2 in sheet order. A
            // repeated group id replaces the earlier entry without an error and keeps that entry's
            // position.
            dictGroup.setOrderNum(dictGroupMap.size());
            dictGroupMap.put(dictGroup.getDictGroupId(), dictGroup);
        });


        // 字典
        Map<String, DictData> dictDataMap = new LinkedHashMap();
        map.get("字典").forEach(data -> {
            DictData dictData = new DictData();
            dictData.setDictGroupId(ExcelUtilsRead.getValueAsString(data, "所属分组id", true, null, errorList));
            // The row is still processed after a missing group is reported, so the rest of its
            // errors are gathered in the same pass.
            if(!dictGroupMap.containsKey(dictData.getDictGroupId())){
                errorList.add(data.get("excelSheetName")+"第"+data.get("excelRowNumber")+"行，所属分组id 不存在");
            }
            dictData.setDictName(ExcelUtilsRead.getValueAsString(data, "字典名称", true, null, errorList));
            dictData.setDictCode(ExcelUtilsRead.getValueAsString(data, "字典编码", true, null, errorList));
            dictData.setOpenLevel(ExcelUtilsRead.getValueAsInteger(data, "默认展开层级", true, null, errorList));
            // Keyed by dictionary code, which is what item rows reference; a repeated code
            // replaces the earlier dictionary without an error.
            dictDataMap.put(dictData.getDictCode(), dictData);
        });



        // 字典项
        List<DictDataItem> dictDataItemList = new ArrayList();
        // Maps each dictionary code to the item codes seen so far. It is used both for the
        // duplicate check and for the parent check.
        Map<String,Set<String>> dictDataItemMap = new HashMap<>();
        map.get("字典项").forEach(data -> {
            DictDataItem dictDataItem = new DictDataItem();
            String dictCode = ExcelUtilsRead.getValueAsString(data, "所属字典编码", true, null, errorList);
            // Dictionary code and parent code are stored as keyed entries on the item rather than
            // through setters.
            dictDataItem.put("dictCode",dictCode);
            if(!dictDataMap.containsKey(dictCode)){
                errorList.add(data.get("excelSheetName")+"第"+data.get("excelRowNumber")+"行，所属字典编码 不存在");
            }
            dictDataItem.setItemName(ExcelUtilsRead.getValueAsString(data, "字典项名称", true, null, errorList));
            dictDataItem.setItemCode(ExcelUtilsRead.getValueAsString(data, "字典项编码", true, null, errorList));
            // Item codes only need to be unique within one dictionary. For example, "man" under
            // gender and "man" under native would both pass, but a second "man" under gender is
            // reported as a duplicate.
            Set<String> itemCodeSet = dictDataItemMap.get(dictCode)==null?new HashSet<>():dictDataItemMap.get(dictCode);
            if(itemCodeSet.contains(dictDataItem.getItemCode())){
                errorList.add(data.get("excelSheetName")+"第"+data.get("excelRowNumber")+"行，字典项编码 重复");
            }
            itemCodeSet.add(dictDataItem.getItemCode());
            dictDataItemMap.put(dictCode,itemCodeSet);
            // The four abbreviation columns are read with the flag false, matching the columns the
            // template leaves empty.
            dictDataItem.setItemAbbreviation(ExcelUtilsRead.getValueAsString(data, "字典项缩写", false, null, errorList));
            dictDataItem.setItemInitials(ExcelUtilsRead.getValueAsString(data, "拼音首字母", false, null, errorList));
            dictDataItem.setExtAbbreviation1(ExcelUtilsRead.getValueAsString(data, "拓展缩写1", false, null, errorList));
            dictDataItem.setExtAbbreviation2(ExcelUtilsRead.getValueAsString(data, "拓展缩写2", false, null, errorList));
            // Reads the raw cell: null gives 0, exactly "是" gives 1, and any other value such as
            // "否" gives 0.
            dictDataItem.setCanSelect(data.get("是否可选")==null?0:data.get("是否可选").equals("是")?1:0);
            String parentItemCode = ExcelUtilsRead.getValueAsString(data, "上级字典编码", false, null, errorList);
            dictDataItem.put("parentItemCode", parentItemCode);
            // The order number is the position in the whole item list, counted across all
            // dictionaries, not restarted for each one.
            dictDataItem.setOrderNum(dictDataItemList.size());
            // The set holds the codes from earlier rows of this dictionary plus this row's own
            // code, so a parent must be listed above its children. For example, 东城 with parent
            // 1100 passes because the 北京 row (1100) comes earlier under native.
            if(!StringUtils.isEmpty(parentItemCode) && !itemCodeSet.contains(parentItemCode)){
                errorList.add(data.get("excelSheetName")+"第"+data.get("excelRowNumber")+"行，上级字典编码 不存在");
            }
            dictDataItemList.add(dictDataItem);
        });

        // The import is all or nothing: any message at all blocks the save.
        if (errorList.size() == 0) {
            dictGroupService.batchAdd(dictGroupMap,dictDataMap,dictDataItemList);
        } else {
            // Returns every collected message together with the failure code.
            return new JsonObject(errorList, JsonObject.FAIL.getCode(), "");
        }


        return JsonObject.SUCCESS;

    }








}
