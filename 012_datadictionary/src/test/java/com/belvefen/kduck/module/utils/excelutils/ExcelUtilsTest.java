/*
 * Round-trips the Excel helpers. The first test builds a sheet by hand, downloads it into a mock
 * response, reopens the bytes with XSSFWorkbook and reads them back with ExcelUtilsRead. The
 * second test drives the ExcelExport template with two sheets, one without a title. Assertions
 * cover the attachment header, values, fonts, column widths, row heights, the number of styles,
 * blank-row skipping, row numbering and error messages.
 */
package com.belvefen.kduck.module.utils.excelutils;

import com.belvefen.kduck.module.utils.excelutils.export.ExcelExport;
import com.belvefen.kduck.module.utils.excelutils.export.ExcelSheetExport;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExcelUtilsTest {

    @Test
    void writeTemplateAndReadItBack() throws Exception {
        ExcelExportSXSSF x = new ExcelExportSXSSF();
        // One lambda instance serves every title cell, so the three titles share one identity key
        // and one CellStyle; its font comes from the same workbook.
        Consumer<CellStyle> bold = style -> {
            org.apache.poi.ss.usermodel.Font font = x.createFont();
            font.setBold(true);
            style.setFont(font);
            style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        };
        ExcelExportSXSSF.ExcelSheet sheet = x.creatSheet("字典分组");
        List<ExcelCell> title = sheet.createRow();
        for (String head : Arrays.asList("分组id", "分组名称", "分组类型")) {
            // Each title sets its column to 14 characters, so columns 0 to 2 all get that width.
            title.add(new ExcelCell(head).setStyleFunction(bold).setColWidth(14));
        }
        row(sheet, "system", "系统基础数据", "1");
        // A single space is text as far as the row's blank check goes, so the row is kept;
        // getValueAsString later trims it to empty.
        row(sheet, "biz", " ", "2");                    // row 3: name left blank
        // Every cell is an empty string, so the row is dropped on read, but its index still counts
        // toward later row numbers.
        row(sheet, "", "", "");                         // row 4: blank, skipped
        // Integer 7 is written as a numeric cell, and DataFormatter reads it back as the text "7".
        sheet.createRow().addAll(Arrays.asList(new ExcelCell("num"), new ExcelCell("数值"), new ExcelCell(7)));
        MockHttpServletResponse resp = new MockHttpServletResponse();
        // Only the title cells carry a look, so data cells get no style of their own.
        ExcelDownload.download(x, "数据字典初始化模板", resp, new MockHttpServletRequest());

        // The name has no spaces, so the header equals plain URLEncoder output.
        assertEquals("attachment;filename=" + URLEncoder.encode("数据字典初始化模板", "UTF-8") + ".xlsx",
                resp.getHeader("Content-Disposition"));
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(resp.getContentAsByteArray()))) {
            Sheet s = wb.getSheet("字典分组");
            assertEquals("分组名称", s.getRow(0).getCell(1).getStringCellValue());
            assertTrue(wb.getFontAt(s.getRow(0).getCell(0).getCellStyle().getFontIndexAsInt()).getBold());
            // 14 * 256 = 3584, the width unit POI uses.
            assertEquals(14 * 256, s.getColumnWidth(2));
            assertEquals("系统基础数据", s.getRow(1).getCell(1).getStringCellValue());
            // Data cells have no look, so only the shared title style is added to the default.
            assertEquals(2, wb.getNumCellStyles());   // the default one and the title's
        }

        // A null sheet list reads every sheet.
        Map<String, List<Map<String, Object>>> map = ExcelUtilsRead.excelConversionMap(
                new ByteArrayInputStream(resp.getContentAsByteArray()), null);
        List<Map<String, Object>> rows = map.get("字典分组");
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("分组id", "system");
        expected.put("分组名称", "系统基础数据");
        expected.put("分组类型", "1");
        expected.put("excelSheetName", "字典分组");
        expected.put("excelRowNumber", 2);
        assertEquals(expected, rows.get(0));
        // Of four data rows, the empty one is skipped, leaving system, biz and num.
        assertEquals(3, rows.size());
        // The num map is the third in the list but sits at Excel row 5, because row numbers count
        // the skipped row.
        assertEquals(5, rows.get(2).get("excelRowNumber"));
        assertEquals("7", rows.get(2).get("分组类型"));

        List<String> errors = new ArrayList<>();
        // "1" parses to 1 and adds no error.
        assertEquals(1, ExcelUtilsRead.getValueAsInteger(rows.get(0), "分组类型", true, null, errors));
        assertEquals(7, ExcelUtilsRead.getValueAsInteger(rows.get(2), "分组类型", true, null, errors));
        // A single space trims to empty, so the default is returned and, because the field is
        // required, one error is recorded.
        assertEquals("dflt", ExcelUtilsRead.getValueAsString(rows.get(1), "分组名称", true, "dflt", errors));
        // Not required: the same empty value returns the null default and adds no error, so
        // exactly one message remains.
        assertNull(ExcelUtilsRead.getValueAsString(rows.get(1), "分组名称", false, null, errors));
        assertEquals(Arrays.asList("字典分组第3行，分组名称 不能为空"), errors);
    }

    private static void row(ExcelExportSXSSF.ExcelSheet sheet, String... values) {
        List<ExcelCell> row = sheet.createRow();
        for (String value : values) {
            row.add(new ExcelCell(value));
        }
    }

    @Test
    void exportTwoSheetsOneUntitled() throws Exception {
        ExcelExport export = new ExcelExport() {
            @Override
            public void buildCache(ExcelExportSXSSF x) {
                x.putCache("names", Arrays.asList("总部", "分部"));
            }

            @Override
            public void setSheetList(ExcelExportSXSSF x, List<ExcelSheetExport> sheetList) {
                @SuppressWarnings("unchecked")
                List<String> names = (List<String>) x.getCache("names");
                // Both sheets read the list that buildCache stored, which works because buildCache
                // runs before setSheetList.
                sheetList.add(new ExcelSheetExport<String>("数据表", x) {
                    public void setTitle(List<ExcelCell> row) {
                        // The title's look (CENTER/CENTER) differs from the data cells'
                        // (LEFT/TOP), and it has its own function, so it gets a separate style;
                        // its height 25 and width 18 go to the row and the column.
                        row.add(new ExcelCell("机构名称", null, null, BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null, false, 18, (short) 25, s -> { }));
                    }

                    public List<String> getDataList() {
                        return names;
                    }

                    public void buildData(String data, List<ExcelCell> row) {
                        row.add(new ExcelCell(data, null, null, BorderStyle.THIN, HorizontalAlignment.LEFT,
                                VerticalAlignment.TOP, null, false, null, null));
                    }
                });
                sheetList.add(new ExcelSheetExport<String>("参考", x) {
                    // Adds no cells, so the reference sheet gets no title row and its data starts
                    // at row 0.
                    public void setTitle(List row) {
                    }

                    public List<String> getDataList() {
                        return names;
                    }

                    public void buildData(String data, List<ExcelCell> row) {
                        row.add(new ExcelCell(data, null, null, BorderStyle.THIN, HorizontalAlignment.LEFT,
                                VerticalAlignment.TOP, null, false, null, null));
                    }
                });
            }
        };
        MockHttpServletResponse resp = new MockHttpServletResponse();
        export.download("机构数据", resp, new MockHttpServletRequest());

        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(resp.getContentAsByteArray()))) {
            assertEquals(2, wb.getNumberOfSheets());
            Sheet data = wb.getSheetAt(0);
            assertEquals("机构名称", data.getRow(0).getCell(0).getStringCellValue());
            assertEquals(25f, data.getRow(0).getHeightInPoints());
            // The title at row 0 pushes the two data rows to rows 1 and 2.
            assertEquals("分部", data.getRow(2).getCell(0).getStringCellValue());
            Sheet ref = wb.getSheet("参考");
            assertEquals("总部", ref.getRow(0).getCell(0).getStringCellValue());
            // Two data rows and no title.
            assertEquals(2, ref.getPhysicalNumberOfRows());
            // cells of one look share one style; the title has its own
            assertEquals(ref.getRow(0).getCell(0).getCellStyle().getIndex(), data.getRow(1).getCell(0).getCellStyle().getIndex());
            // The default style, the title style and the shared data style make three.
            assertEquals(3, wb.getNumCellStyles());
            assertEquals(BorderStyle.THIN, ref.getRow(1).getCell(0).getCellStyle().getBorderLeft());
        }
    }
}
