/*
 * Reads every sheet of an Excel stream into lists of row maps keyed by header text. It also offers
 * helpers that pull trimmed strings and integers out of those maps and collect readable error
 * messages. excelConversionMap formats each cell as it is displayed, evaluating formulas, so every
 * cell value is a string. The helpers use the two extra keys it adds to name the sheet and row in
 * their messages.
 */
package com.belvefen.kduck.module.utils.excelutils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.util.StringUtils;

/**
 * 读取 Excel：每页第一行为表头，其余每个非空行转成以表头文字为 key 的 Map（单元格取显示的文本），
 * 另带 excelSheetName（页名）和 excelRowNumber（Excel 行号，第一条数据为 2）。
 */
public final class ExcelUtilsRead {

    /**
     * Extra key holding the sheet name; it is written after the cells, so it replaces a header
     * column with the same text.
     */
    public static final String SHEET_NAME = "excelSheetName";

    /**
     * Extra key holding the 1-based Excel row number as an Integer.
     */
    public static final String ROW_NUMBER = "excelRowNumber";

    private ExcelUtilsRead() {
    }

    /**
     * @param sheetNames 只读取这些页，为 null 时读取全部页
     * @return 页名 -> 行数据
     */
    public static Map<String, List<Map<String, Object>>> excelConversionMap(InputStream inputStream,
                                                                             List<String> sheetNames) throws IOException {
        Map<String, List<Map<String, Object>>> result = new LinkedHashMap<>();
        // WorkbookFactory detects the file format from the stream, and the workbook is closed when
        // reading ends.
        try (Workbook workbook = WorkbookFactory.create(inputStream)) {
            DataFormatter formatter = new DataFormatter();
            // One formatter and one evaluator serve all sheets; with the evaluator, a formula cell
            // yields the text of its computed value instead of the formula.
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for (Sheet sheet : workbook) {
                // Names are matched exactly; a listed name that is absent from the file simply
                // gets no entry.
                if (sheetNames != null && !sheetNames.contains(sheet.getSheetName())) {
                    continue;
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                // The entry is added before the header check, so a selected sheet with no header
                // still maps to an empty list.
                result.put(sheet.getSheetName(), rows);
                // The header must be at index 0; if that row is missing, the sheet's list stays
                // empty.
                Row header = sheet.getRow(0);
                if (header == null) {
                    continue;
                }
                List<String> keys = new ArrayList<>();
                // getLastCellNum is one past the last cell index, so header cells 0 to 2 give
                // three keys; a missing header cell gives an empty key.
                for (int i = 0; i < header.getLastCellNum(); i++) {
                    keys.add(formatter.formatCellValue(header.getCell(i), evaluator).trim());
                }
                // Data starts right after the header; missing rows are skipped.
                for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    if (row == null) {
                        continue;
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    // A row counts as blank only if every column under the header lacks
                    // non-whitespace text; cells beyond the header's last column are never read.
                    boolean blank = true;
                    for (int i = 0; i < keys.size(); i++) {
                        Cell cell = row.getCell(i);
                        String value = formatter.formatCellValue(cell, evaluator);
                        blank = blank && !StringUtils.hasText(value);
                        // Columns with empty header text count toward the blank check but are not
                        // stored; with duplicate header texts the rightmost value wins.
                        if (!keys.get(i).isEmpty()) {
                            data.put(keys.get(i), value);
                        }
                    }
                    if (blank) {
                        continue;
                    }
                    data.put(SHEET_NAME, sheet.getSheetName());
                    // Zero-based r plus one gives the Excel row number, so the first data row is
                    // 2.
                    data.put(ROW_NUMBER, r + 1);
                    rows.add(data);
                }
            }
        }
        return result;
    }

    /**
     * 取去掉首尾空白的文本；为空时返回 defaultValue，若 required 还在 errors 中记下
     * "页名第N行，key 不能为空"。
     */
    public static String getValueAsString(Map<String, Object> data, String key, boolean required,
                                          String defaultValue, List<String> errors) {
        Object value = data.get(key);
        // Non-string values go through toString before trimming, so an Integer 7 gives "7".
        String text = value == null ? null : value.toString().trim();
        if (!StringUtils.hasText(text)) {
            if (required) {
                // For sheet 字典分组, row 3 and key 分组名称, the message reads 字典分组第3行，分组名称 不能为空; for
                // maps without the extra keys, both parts print as null.
                errors.add(data.get(SHEET_NAME) + "第" + data.get(ROW_NUMBER) + "行，" + key + " 不能为空");
            }
            return defaultValue;
        }
        return text;
    }

    public static Integer getValueAsInteger(Map<String, Object> data, String key, boolean required,
                                            Integer defaultValue, List<String> errors) {
        // A null default lets the required-field error come from getValueAsString while this
        // method supplies its own default.
        String text = getValueAsString(data, key, required, null, errors);
        if (text == null) {
            return defaultValue;
        }
        try {
            // Integer.valueOf accepts an optional sign but no decimals, so "7" passes, while "7.0"
            // records a must-be-integer error and returns defaultValue.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            errors.add(data.get(SHEET_NAME) + "第" + data.get(ROW_NUMBER) + "行，" + key + " 必须为整数");
            return defaultValue;
        }
    }
}
