/*
 * Template for multi-sheet downloads. download creates a fresh ExcelExportSXSSF, calls buildCache
 * and then setSheetList, fills each sheet with an optional title row and one row per data item,
 * and hands the result to ExcelDownload. Because buildCache runs first, sheet definitions built in
 * setSheetList can read the cached data.
 */
package com.belvefen.kduck.module.utils.excelutils.export;

import com.belvefen.kduck.module.utils.excelutils.ExcelCell;
import com.belvefen.kduck.module.utils.excelutils.ExcelDownload;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 多页导出：buildCache 准备共享数据，setSheetList 添加各页，download 按页写出并下载。
 */
public abstract class ExcelExport {

    public abstract void buildCache(ExcelExportSXSSF excelExportSXSSF);

    public abstract void setSheetList(ExcelExportSXSSF excelExportSXSSF, List<ExcelSheetExport> sheetList);

    /**
     * The raw ExcelSheetExport type passes items as Object; each sheet receives back only the
     * items from its own getDataList.
     */
    @SuppressWarnings("unchecked")
    public void download(String fileName, HttpServletResponse response, HttpServletRequest request) throws IOException {
        ExcelExportSXSSF excelExportSXSSF = new ExcelExportSXSSF();
        buildCache(excelExportSXSSF);
        List<ExcelSheetExport> sheetList = new ArrayList<>();
        setSheetList(excelExportSXSSF, sheetList);
        for (ExcelSheetExport sheetExport : sheetList) {
            ExcelExportSXSSF.ExcelSheet excelSheet = sheetExport.getExcelSheet();
            List<ExcelCell> title = new ArrayList<>();
            sheetExport.setTitle(title);
            // The title row is added only if setTitle added cells, so an untitled sheet's data
            // starts at row 0.
            if (!title.isEmpty()) {
                excelSheet.getRows().add(title);
            }
            List<Object> dataList = sheetExport.getDataList();
            // A null data list leaves the sheet with only its title, or with nothing.
            if (dataList != null) {
                for (Object data : dataList) {
                    sheetExport.buildData(data, excelSheet.createRow());
                }
            }
        }
        ExcelDownload.download(excelExportSXSSF, fileName, response, request);
    }
}
