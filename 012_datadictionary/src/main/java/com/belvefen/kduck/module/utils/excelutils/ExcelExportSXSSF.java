/*
 * Collects sheets, and for each sheet its rows of ExcelCell, in memory next to one SXSSFWorkbook.
 * Nothing is written to the POI sheets until ExcelDownload.download walks getSheets in creation
 * order. A string-keyed cache lets export code share data between its setup steps.
 */
package com.belvefen.kduck.module.utils.excelutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 基于 SXSSFWorkbook 的导出：先收集各页的行与单元格，由 ExcelDownload 一次写出。
 * cache 用于导出过程中共享数据（如字典映射）。
 */
public class ExcelExportSXSSF {

    private final SXSSFWorkbook workbook = new SXSSFWorkbook();

    private final List<ExcelSheet> sheets = new ArrayList<>();

    private final Map<String, Object> cache = new HashMap<>();

    /**
     * The POI sheet is created at once, so the name must follow POI's sheet-name rules and be
     * unique in the workbook; sheets keep the order of these calls.
     */
    public ExcelSheet creatSheet(String sheetName) {
        ExcelSheet excelSheet = new ExcelSheet(workbook.createSheet(sheetName));
        sheets.add(excelSheet);
        return excelSheet;
    }

    /**
     * Fonts come from the same workbook, so a style function may attach them to the styles it
     * receives.
     */
    public Font createFont() {
        return workbook.createFont();
    }

    public void putCache(String key, Object value) {
        cache.put(key, value);
    }

    public Object getCache(String key) {
        return cache.get(key);
    }

    public SXSSFWorkbook getWorkbook() {
        return workbook;
    }

    public List<ExcelSheet> getSheets() {
        return sheets;
    }

    /**
     * 一个 sheet 页：按顺序保存的行，每行是单元格列表。
     */
    public static class ExcelSheet {

        private final SXSSFSheet sheet;

        private final List<List<ExcelCell>> rows = new ArrayList<>();

        public ExcelSheet(SXSSFSheet sheet) {
            this.sheet = sheet;
        }

        /**
         * 在页尾追加一行并返回它的单元格列表。
         */
        public List<ExcelCell> createRow() {
            // The returned list is the one stored in rows, so cells added to it later still reach
            // the export.
            List<ExcelCell> row = new ArrayList<>();
            rows.add(row);
            return row;
        }

        public SXSSFSheet getSheet() {
            return sheet;
        }

        public List<List<ExcelCell>> getRows() {
            return rows;
        }
    }
}
