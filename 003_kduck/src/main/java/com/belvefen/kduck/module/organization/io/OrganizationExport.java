/*
 * Declares what an organization spreadsheet export is built from: the rows, the file name, the
 * title cell style, and four hooks that add title columns, data cells, sheets and cached data.
 * exportOrg sends the finished workbook in the HTTP response.
 */
package com.belvefen.kduck.module.organization.io;

import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.utils.excelutils.ExcelCell;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;
import com.belvefen.kduck.module.utils.excelutils.export.ExcelSheetExport;

import java.util.List;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * 机构导出：数据表、机构类型参考、机构性质参考三页，add* 方法为扩展列、页和缓存的钩子
 */
public interface OrganizationExport {

    /**
     * 导出的机构数据
     */
    List<Organization> getOrganizationList();

    /**
     * 导出文件名（不含扩展名）
     */
    String getFileName();

    /**
     * 标题单元格样式
     */
    Consumer<CellStyle> getTitleStyle(ExcelExportSXSSF excelExportSXSSF);

    /**
     * Gets the title row being built and the title style, so that extra column headers can be
     * appended.
     */
    void addOtherTitle(List<ExcelCell> row, Consumer<CellStyle> consumer);

    /**
     * Gets one organization and its data row, so that extra cells can be appended for it.
     */
    void addOtherData(Organization data, List<ExcelCell> row, ExcelExportSXSSF excelExportSXSSF);

    /**
     * Gets the list of sheets, so that more sheets can be added.
     */
    void addOtherSheet(List<ExcelSheetExport> sheetList);

    void addOtherCache(ExcelExportSXSSF excelExportSXSSF);

    /**
     * 导出机构数据并以附件下载
     */
    void exportOrg(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
