/*
 * Exports the organization list to an Excel workbook and sends it as a download. exportOrg loads
 * the organizations once and builds an anonymous ExcelExport whose buildCache stores lookup maps
 * and dictionary lists in the ExcelExportSXSSF. Its setSheetList reads them back by the same
 * string keys to build a data sheet and two reference sheets. setSheetList therefore depends on
 * buildCache having filled those keys first. The empty add* hooks are called at fixed points, so a
 * subclass can append title cells, data cells, sheets or cache entries without changing the
 * built-in columns.
 */
package com.belvefen.kduck.module.organization.io.impl;

import com.belvefen.kduck.module.datadict.service.DictionaryItem;
import com.belvefen.kduck.module.datadict.service.DictionaryItemService;
import com.belvefen.kduck.module.organization.io.OrganizationExport;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.utils.excelutils.ExcelCell;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;
import com.belvefen.kduck.module.utils.excelutils.export.ExcelExport;
import com.belvefen.kduck.module.utils.excelutils.export.ExcelSheetExport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("OrganizationExportDefaultImpl")
public class OrganizationExportDefaultImpl implements OrganizationExport {

    @Autowired
    private DictionaryItemService dictionaryItemService;
    @Autowired
    private OrganizationService organizationService;

    @Override
    public List<Organization> getOrganizationList(){
        OrganizationQuery query = new OrganizationQuery();
        // The drill flag is set before the query. The single list returned here feeds both the
        // org-name cache and the data sheet, so parent names and rows come from the same snapshot.
        query.setIsDrill(true);
        List<Organization> organizationList = organizationService.listOrganization("-1",query,null);
        return organizationList;
    }

    @Override
    public String getFileName(){
        // The pattern gives a ten-digit stamp down to the hour, so two exports in the same hour
        // get the same name. No extension is added here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        return "机构数据" + sdf.format(new Date());
    }

    @Override
    public Consumer<CellStyle> getTitleStyle(ExcelExportSXSSF excelExportSXSSF){
        // The font is created inside the consumer, so each time a cell style is configured it gets
        // its own bold font rather than sharing one.
        Consumer<CellStyle> styleFunction = cellStyle -> {
            Font font = excelExportSXSSF.createFont();
            font.setBold(true);
            cellStyle.setFont(font);
            cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        };
        return styleFunction;
    }

    /**
     * Hook for extra header cells appended after the six fixed ones. The consumer passed in is the
     * title style, so added headers look the same.
     */
    @Override
    public void addOtherTitle(List<ExcelCell> row,Consumer<CellStyle> consumer){

    }

    /**
     * Hook for extra data cells. Cells must be added in the same order and number as in
     * addOtherTitle, or values shift under the wrong headers.
     */
    @Override
    public void addOtherData(Organization data,List<ExcelCell> row,ExcelExportSXSSF excelExportSXSSF){

    }

    /**
     * Hook for extra sheets, called after the three built-in sheets have been added.
     */
    @Override
    public void addOtherSheet(List<ExcelSheetExport> sheetList){

    }

    /**
     * Hook for extra cache entries, called last in buildCache, so an entry put here can replace a
     * built-in key.
     */
    @Override
    public void addOtherCache(ExcelExportSXSSF excelExportSXSSF){

    }

    @Override
    public void exportOrg(HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<Organization> organizationList = getOrganizationList();
        ExcelExport excelExport = new ExcelExport() {
            @Override
            public void buildCache(ExcelExportSXSSF excelExportSXSSF) {

                // 机构
                Map<String,String> orgNameMap = new HashMap<>();
                // Keys are org ids. If two organizations share an id, the later one in the list
                // wins.
                organizationList.forEach(organization -> {
                    String s = orgNameMap.put(organization.getOrgId(), organization.getOrgName());
                });
                excelExportSXSSF.putCache("orgNameMap",orgNameMap);

                //机构类型
                Map<String,String> orgTypeCodeMap = new HashMap<>();
                Map<String,String> orgTypeNameMap = new HashMap<>();
                // One pass over each dictionary fills both directions: code to name and name to
                // code. A repeated code or name keeps the last item seen.
                List<DictionaryItem> orgType = dictionaryItemService.listDictionaryItem(null,"orgType",null,null,1,null);
                orgType.forEach(dictionaryItem -> {
                    orgTypeCodeMap.put(dictionaryItem.getItemCode(),dictionaryItem.getItemName());
                    orgTypeNameMap.put(dictionaryItem.getItemName(),dictionaryItem.getItemCode());
                });
                // The raw list is cached too, because the reference sheets need every item in
                // order, not just a lookup.
                excelExportSXSSF.putCache("orgType",orgType);
                excelExportSXSSF.putCache("orgTypeCodeMap",orgTypeCodeMap);
                excelExportSXSSF.putCache("orgTypeNameMap",orgTypeNameMap);

                //机构性质
                Map<String,String> orgNatureCodeMap = new HashMap<>();
                Map<String,String> orgNatureNameMap = new HashMap<>();
                List<DictionaryItem> orgNature = dictionaryItemService.listDictionaryItem(null,"orgNature",null,null,1,null);
                orgNature.forEach(dictionaryItem -> {
                    orgNatureCodeMap.put(dictionaryItem.getItemCode(),dictionaryItem.getItemName());
                    orgNatureNameMap.put(dictionaryItem.getItemName(),dictionaryItem.getItemCode());
                });
                excelExportSXSSF.putCache("orgNature",orgNature);
                excelExportSXSSF.putCache("orgNatureCodeMap",orgNatureCodeMap);
                excelExportSXSSF.putCache("orgNatureNameMap",orgNatureNameMap);

                addOtherCache(excelExportSXSSF);
            }

            @Override
            public void setSheetList(ExcelExportSXSSF excelExportSXSSF, List<ExcelSheetExport> sheetList) {
                // These unchecked casts rely on the keys and value types written in buildCache.
                // Renaming a key in one place but not the other breaks the export.
                Map<String,String> orgNameMap = (Map<String,String>)excelExportSXSSF.getCache("orgNameMap");
                Map<String,String> orgTypeCodeMap = (Map<String,String>)excelExportSXSSF.getCache("orgTypeCodeMap");
                Map<String,String> orgNatureCodeMap = (Map<String,String>)excelExportSXSSF.getCache("orgNatureCodeMap");

                List<DictionaryItem> orgType = (List<DictionaryItem>)excelExportSXSSF.getCache("orgType");
                List<DictionaryItem> orgNature = (List<DictionaryItem>)excelExportSXSSF.getCache("orgNature");

                sheetList.add(new ExcelSheetExport<Organization>("数据表",excelExportSXSSF) {
                    @Override
                    public void setTitle(List<ExcelCell> row) {
                        // Six fixed headers in a fixed order. getTitleStyle is called per cell, so
                        // each header receives a separate style consumer.
                        row.add(new ExcelCell("机构名称",null,null, BorderStyle.THIN, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,null,false,18,(short)25,getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("机构编码",null,null, BorderStyle.THIN, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,null,false,15,(short)25,getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("机构简称",null,null, BorderStyle.THIN, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,null,false,15,(short)25,getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("上级机构名称",null,null, BorderStyle.THIN, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,null,false,45,(short)25,getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("机构类型",null,null, BorderStyle.THIN, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,null,false,30,(short)25,getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("机构性质",null,null, BorderStyle.THIN, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,null,false,30,(short)25,getTitleStyle(excelExportSXSSF)));
                        addOtherTitle(row,getTitleStyle(excelExportSXSSF));
                    }

                    @Override
                    public List<Organization> getDataList() {
                        return organizationList;
                    }

                    @Override
                    public void buildData(Organization organization, List<ExcelCell> row) {
                        // Cell order here must match the header order in setTitle: name, code,
                        // short name, parent name, type, nature.
                        row.add(new ExcelCell(organization.getOrgName()));
                        row.add(new ExcelCell(organization.getOrgCode()));
                        row.add(new ExcelCell(organization.getShortName()));
                        // The parent is shown by name through the id map. A parent id that is not
                        // in the exported list, such as the top level's, maps to null and leaves
                        // the cell without text.
                        row.add(new ExcelCell(orgNameMap.get(organization.getParentId())));
                        // An empty type code becomes "". A non-empty code missing from the
                        // dictionary yields null from the map instead.
                        row.add(new ExcelCell(StringUtils.isEmpty(organization.getOrgType())?"":orgTypeCodeMap.get(organization.getOrgType())));
                        row.add(new ExcelCell(StringUtils.isEmpty(organization.getOrgNature())?"":orgNatureCodeMap.get(organization.getOrgNature())));
                        addOtherData(organization,row,excelExportSXSSF);
                    }
                });

                // The reference sheet has no title row. Each dictionary item adds one cell holding
                // its name, so the sheet is a single column listing the valid type names.
                sheetList.add(new ExcelSheetExport<DictionaryItem>("机构类型参考",excelExportSXSSF) {
                    @Override
                    public void setTitle(List row) { }

                    @Override
                    public List<DictionaryItem> getDataList() {
                        return orgType;
                    }

                    @Override
                    public void buildData(DictionaryItem data, List<ExcelCell> row) {
                        row.add(new ExcelCell(data.getItemName(),null,null, BorderStyle.THIN, HorizontalAlignment.LEFT, VerticalAlignment.TOP,null,false,null,null));
                    }
                });

                // Same layout as the type reference sheet, but listing the organization nature
                // names.
                sheetList.add(new ExcelSheetExport<DictionaryItem>("机构性质参考",excelExportSXSSF) {
                    @Override
                    public void setTitle(List row) { }

                    @Override
                    public List<DictionaryItem> getDataList() {
                        return orgNature;
                    }

                    @Override
                    public void buildData(DictionaryItem data, List<ExcelCell> row) {
                        row.add(new ExcelCell(data.getItemName(),null,null, BorderStyle.THIN, HorizontalAlignment.LEFT, VerticalAlignment.TOP,null,false,null,null));
                    }
                });

                // Called after the built-in sheets, so any sheet added here comes after them in
                // the workbook.
                addOtherSheet(sheetList);
            }
        };
        // The file name is computed once at download time. ExcelExport then drives buildCache and
        // setSheetList to produce the workbook written to the response.
        excelExport.download(getFileName(),response,request);
    }
}
