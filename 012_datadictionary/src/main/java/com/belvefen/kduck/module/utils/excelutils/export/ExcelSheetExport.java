/*
 * One sheet of an ExcelExport: subclasses supply the title cells, the data items and the way each
 * item becomes a row of cells.
 */
package com.belvefen.kduck.module.utils.excelutils.export;

import com.belvefen.kduck.module.utils.excelutils.ExcelCell;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;

import java.util.List;

/**
 * 导出的一个 sheet 页：标题行（为空则不写）加每条数据一行。
 */
public abstract class ExcelSheetExport<T> {

    private final ExcelExportSXSSF.ExcelSheet excelSheet;

    /**
     * 在 excelExportSXSSF 中创建名为 sheetName 的页。
     */
    public ExcelSheetExport(String sheetName, ExcelExportSXSSF excelExportSXSSF) {
        // The sheet is created at construction, so sheets appear in the order their exporters are
        // built.
        this.excelSheet = excelExportSXSSF.creatSheet(sheetName);
    }

    public abstract void setTitle(List<ExcelCell> row);

    public abstract List<T> getDataList();

    public abstract void buildData(T data, List<ExcelCell> row);

    public ExcelExportSXSSF.ExcelSheet getExcelSheet() {
        return excelSheet;
    }
}
