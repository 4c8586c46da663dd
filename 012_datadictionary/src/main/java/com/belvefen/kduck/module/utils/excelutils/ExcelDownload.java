/*
 * Renders the rows collected in an ExcelExportSXSSF into its streaming workbook and sends the
 * result as an .xlsx attachment. download visits every sheet, row and cell in order, writing
 * values through setValue and looks through getStyle. getStyle caches styles first by
 * style-function identity and then by a list of look attributes, so equal looks reuse one
 * CellStyle, and createStyle runs only on a cache miss. The workbook is written once to the
 * response stream and then disposed, which releases the streaming workbook's temporary files.
 */
package com.belvefen.kduck.module.utils.excelutils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 把 ExcelExportSXSSF 收集的内容写成 xlsx，作为附件 "文件名.xlsx" 输出到 response。
 */
public final class ExcelDownload {

    private ExcelDownload() {
    }

    public static void download(ExcelExportSXSSF excelExportSXSSF, String fileName, HttpServletResponse response,
                                HttpServletRequest request) throws IOException {
        SXSSFWorkbook workbook = excelExportSXSSF.getWorkbook();
        // 同一外观只建一个 CellStyle（工作簿的样式数量有上限）
        Map<Consumer<CellStyle>, Map<List<Object>, CellStyle>> styles = new IdentityHashMap<>();
        for (ExcelExportSXSSF.ExcelSheet excelSheet : excelExportSXSSF.getSheets()) {
            SXSSFSheet sheet = excelSheet.getSheet();
            List<List<ExcelCell>> rows = excelSheet.getRows();
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                // Row index equals position in the list, starting at 0, so a title added first
                // lands in Excel row 1.
                Row row = sheet.createRow(rowIndex);
                List<ExcelCell> cells = rows.get(rowIndex);
                for (int colIndex = 0; colIndex < cells.size(); colIndex++) {
                    ExcelCell excelCell = cells.get(colIndex);
                    Cell cell = row.createCell(colIndex);
                    // A null value leaves the cell blank, but the cell still receives a style
                    // below.
                    setValue(cell, excelCell.getValue());
                    // generalStyle cells get no explicit style and keep the workbook default.
                    if (!excelCell.isGeneralStyle()) {
                        CellStyle cellStyle = getStyle(workbook, excelCell, styles);
                        // getStyle returns null when the cell has no look at all, so the default
                        // style stays.
                        if (cellStyle != null) {
                            cell.setCellStyle(cellStyle);
                        }
                    }
                    if (excelCell.getColWidth() != null) {
                        // POI widths are in 1/256 of a character, so colWidth 14 becomes 3584. A
                        // width on any cell sets the whole column, and a later cell in the same
                        // column overrides earlier ones.
                        sheet.setColumnWidth(colIndex, excelCell.getColWidth() * 256);
                    }
                    if (excelCell.getRowHeight() != null) {
                        // Every cell that carries a height sets the row, so the last such cell in
                        // the row wins.
                        row.setHeightInPoints(excelCell.getRowHeight());
                    }
                }
            }
        }
        response.setContentType("application/octet-stream");
        response.setCharacterEncoding("UTF-8");
        // URLEncoder turns a space into '+'; replacing it with %20 keeps it a space under plain
        // percent-decoding, so a name of 'a b' is sent as a%20b.xlsx.
        response.setHeader("Content-Disposition",
                "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20") + ".xlsx");
        // Try-with-resources closes the response stream after writing, and the finally block
        // disposes the workbook even if writing throws.
        try (OutputStream out = response.getOutputStream()) {
            workbook.write(out);
        } finally {
            workbook.dispose();
        }
    }

    /**
     * All Numbers are stored as doubles, so integers beyond 2^53 are rounded. Booleans keep their
     * type. A Date is stored as an Excel serial number and shows as a date only if the cell's
     * dataFormat is a date format such as yyyy-MM-dd. Anything else becomes its String.valueOf
     * text.
     */
    private static void setValue(Cell cell, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        } else {
            cell.setCellValue(String.valueOf(value));
        }
    }

    /**
     * The key has two levels: the IdentityHashMap separates style functions by object identity,
     * with null as one key, and the inner HashMap matches look lists by equals. For example, two
     * cells with THIN, LEFT, TOP and no function build equal lists and share one style.
     */
    private static CellStyle getStyle(SXSSFWorkbook workbook, ExcelCell excelCell,
                                      Map<Consumer<CellStyle>, Map<List<Object>, CellStyle>> styles) {
        // wrapText false is stored as null rather than FALSE, so a cell with only defaults yields
        // an all-null list and is caught by the check below.
        List<Object> look = Arrays.asList(excelCell.getFontColor(), excelCell.getFillColor(),
                excelCell.getBorderStyle(), excelCell.getHorizontalAlignment(), excelCell.getVerticalAlignment(),
                excelCell.getDataFormat(), excelCell.isWrapText() ? Boolean.TRUE : null);
        Consumer<CellStyle> styleFunction = excelCell.getStyleFunction();
        // With no function and no attribute, nothing would differ from the default style, so no
        // style is created.
        if (styleFunction == null && look.stream().allMatch(o -> o == null)) {
            return null;
        }
        // On a miss the new style is stored under this look, so later cells with the same look and
        // function reuse it.
        Map<List<Object>, CellStyle> byLook = styles.computeIfAbsent(styleFunction, f -> new HashMap<>());
        CellStyle cellStyle = byLook.get(look);
        if (cellStyle == null) {
            cellStyle = createStyle(workbook, excelCell);
            byLook.put(look, cellStyle);
        }
        return cellStyle;
    }

    /**
     * Builds a new workbook style and sets only the non-null attributes.
     */
    private static CellStyle createStyle(SXSSFWorkbook workbook, ExcelCell excelCell) {
        CellStyle cellStyle = workbook.createCellStyle();
        if (excelCell.getFontColor() != null) {
            // Each new style that has a font color gets a Font of its own.
            Font font = workbook.createFont();
            font.setColor(excelCell.getFontColor());
            cellStyle.setFont(font);
        }
        if (excelCell.getFillColor() != null) {
            cellStyle.setFillForegroundColor(excelCell.getFillColor());
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        if (excelCell.getBorderStyle() != null) {
            cellStyle.setBorderTop(excelCell.getBorderStyle());
            cellStyle.setBorderBottom(excelCell.getBorderStyle());
            cellStyle.setBorderLeft(excelCell.getBorderStyle());
            cellStyle.setBorderRight(excelCell.getBorderStyle());
        }
        if (excelCell.getHorizontalAlignment() != null) {
            cellStyle.setAlignment(excelCell.getHorizontalAlignment());
        }
        if (excelCell.getVerticalAlignment() != null) {
            cellStyle.setVerticalAlignment(excelCell.getVerticalAlignment());
        }
        if (excelCell.getDataFormat() != null) {
            // getFormat returns the index of the format string and registers the format if it is
            // absent.
            cellStyle.setDataFormat(workbook.createDataFormat().getFormat(excelCell.getDataFormat()));
        }
        // Set unconditionally, so cells whose look list holds null for wrapText get false
        // explicitly.
        cellStyle.setWrapText(excelCell.isWrapText());
        // Runs last so it can override anything set above. It receives the style object that is
        // cached and shared by every cell with this look.
        if (excelCell.getStyleFunction() != null) {
            excelCell.getStyleFunction().accept(cellStyle);
        }
        return cellStyle;
    }
}
