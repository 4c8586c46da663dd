/*
 * Tests the data-dictionary Excel download, upload and export endpoints end to end. The template
 * from download serves as upload input, and exports are edited with POI and uploaded back. Each
 * test starts from empty K_DICT_* tables, and because nothing is rolled back, each one ends by
 * emptying them again and reinserting the 'system' group row. Row arguments are 1-based Excel row
 * numbers, matching the error messages; the helpers subtract 1 for POI's 0-based rows. Columns are
 * 0-based.
 */
package com.belvefen.kduck.module.datadictionary;

import com.belvefen.kduck.SignInTestSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The data dictionary Excel jobs (/module/datadictionary) on the booted program, with files made by
 * the program's own download and exports.
 */
class DataDictionaryControllerTest extends SignInTestSupport {

    private static final String BASE = "/module/datadictionary/";

    @Autowired
    private MockMvc mvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void signIn() {
        mvc = mockMvcWith(trustedToken());
    }
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void empty() {
        // Items are deleted before dictionaries and dictionaries before groups, so children go
        // before the rows they point to.
        jdbc.update("DELETE FROM K_DICT_DATA_ITEM");
        jdbc.update("DELETE FROM K_DICT_DATA");
        jdbc.update("DELETE FROM K_DICT_GROUP");
    }

    @AfterEach
    void seedAgain() {
        empty();
        // After each test the tables hold only the 'system' group row.
        jdbc.update("INSERT INTO K_DICT_GROUP (DICT_GROUP_ID, GROUP_NAME, ORDER_NUM, GROUP_TYPE) VALUES ('system', '系统基础数据', 0, 1)");
    }

    private byte[] bytes(MockHttpServletRequestBuilder request) throws Exception {
        MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
        // Every download and export must answer 200 before its bytes are parsed as a workbook.
        assertEquals(200, response.getStatus());
        return response.getContentAsByteArray();
    }

    private ResultActions upload(String path, byte[] file) throws Exception {
        // The part is named "file" with filename d.xlsx and no content type.
        return mvc.perform(multipart(BASE + path).file(new MockMultipartFile("file", "d.xlsx", null, file)));
    }

    private byte[] edit(byte[] file, Consumer<Workbook> change) throws Exception {
        // Parses the bytes, applies the change, and writes a new byte array; try-with-resources
        // closes the workbook.
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(file))) {
            change.accept(workbook);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            workbook.write(out);
            return out.toByteArray();
        }
    }

    /** the streamed export writes inline strings, which POI only rewrites in a new cell */
    private static void set(Workbook workbook, String sheet, int excelRow, int column, String value) {
        // The row must already exist in the sheet; excelRow 2 is POI row 1, the first row under
        // the header.
        Row row = workbook.getSheet(sheet).getRow(excelRow - 1);
        row.removeCell(row.getCell(column));
        row.createCell(column).setCellValue(value);
    }

    private static String cell(Sheet sheet, int excelRow, int column) {
        // Reads every cell as a string, so it expects text cells.
        return sheet.getRow(excelRow - 1).getCell(column).getStringCellValue();
    }

    private int count(String sql, Object... args) {
        // queryForObject requires the query to return exactly one row.
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private String text(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    private byte[] template() throws Exception {
        return bytes(get(BASE + "download"));
    }

    private void uploadTemplate() throws Exception {
        upload("uploadExcel", template()).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void downloadTemplate() throws Exception {
        MockHttpServletResponse response = mvc.perform(get(BASE + "download")).andReturn().getResponse();
        // The file name is matched in its URL-encoded UTF-8 form as it appears in the header.
        assertTrue(response.getHeader("Content-Disposition").contains(URLEncoder.encode("数据字典初始化模板", "UTF-8") + ".xlsx"));
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            // Sheet order is groups, dictionaries, items, and the upload tests rely on these sheet
            // names.
            assertEquals("字典分组,字典,字典项", workbook.getSheetName(0) + "," + workbook.getSheetName(1) + "," + workbook.getSheetName(2));
            assertEquals("system", cell(workbook.getSheet("字典分组"), 2, 0));
            assertEquals("native", cell(workbook.getSheet("字典"), 3, 2));
            Sheet items = workbook.getSheet("字典项");
            assertEquals("上级字典编码", cell(items, 1, 8));
            // Row 5 of the items sheet is a child item whose parent code column (8) holds 1100.
            assertEquals("东城 110101 1100", cell(items, 5, 1) + " " + cell(items, 5, 2) + " " + cell(items, 5, 8));
        }
    }

    @Test
    void uploadTheTemplate() throws Exception {
        uploadTemplate();
        assertEquals("system", text("SELECT DICT_GROUP_ID FROM K_DICT_GROUP"));
        // ITEM_TOTAL counts 2 gender items and 3 native items (北京 and its two children), which
        // gives the 5 rows with STATE 1 below.
        assertEquals(2, count("SELECT ITEM_TOTAL FROM K_DICT_DATA WHERE DICT_CODE = 'gender'"));
        assertEquals(3, count("SELECT ITEM_TOTAL FROM K_DICT_DATA WHERE DICT_CODE = 'native'"));
        // The self-join shows the parent code from the sheet was turned into the parent's
        // DICT_ITEM_ID.
        assertEquals("1100", text("SELECT p.ITEM_CODE FROM K_DICT_DATA_ITEM i JOIN K_DICT_DATA_ITEM p ON p.DICT_ITEM_ID = i.PARENT_ID WHERE i.ITEM_CODE = '110101'"));
        assertEquals(1, count("SELECT CAN_SELECT FROM K_DICT_DATA_ITEM WHERE ITEM_NAME = '男'"));
        // CAN_SELECT is 1 for a selectable item and 0 for 北京, the rows the export shows as 是 and 否
        // in column 7.
        assertEquals(0, count("SELECT CAN_SELECT FROM K_DICT_DATA_ITEM WHERE ITEM_NAME = '北京'"));
        assertEquals(5, count("SELECT COUNT(*) FROM K_DICT_DATA_ITEM WHERE STATE = 1"));
    }

    @Test
    void unknownDictionaryCodeIsReported() throws Exception {
        // row 4 is 北京 (1100): its children below then miss their parent under native as well
        upload("uploadExcel", edit(template(), w -> set(w, "字典项", 4, 0, "nosuch")))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.data", contains("字典项第4行，所属字典编码 不存在",
                        "字典项第5行，上级字典编码 不存在", "字典项第6行，上级字典编码 不存在")));
        // A rejected upload writes nothing, not even the group from its otherwise valid first
        // sheet.
        assertEquals(0, count("SELECT COUNT(*) FROM K_DICT_GROUP"));
    }

    @Test
    void blankCellParentBelowChildAndDuplicateCode() throws Exception {
        // Three errors: a blank name in dictionary row 2, an unresolved parent code in item row 2,
        // and item row 6 reusing row 5's code 110101. All are reported together in sheet order.
        byte[] file = edit(template(), w -> {
            set(w, "字典", 2, 1, "");
            set(w, "字典项", 2, 8, "woman");
            set(w, "字典项", 6, 2, "110101");
        });
        upload("uploadExcel", file).andExpect(jsonPath("$.data", contains("字典第2行，字典名称 不能为空",
                "字典项第2行，上级字典编码 不存在", "字典项第6行，字典项编码 重复")));
        // No dictionary row is written when any error is found.
        assertEquals(0, count("SELECT COUNT(*) FROM K_DICT_DATA"));
    }

    @Test
    void exportByGroup() throws Exception {
        uploadTemplate();
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes(get(BASE + "exportByGorupId").param("groupIds", "system"))))) {
            assertEquals("system", cell(workbook.getSheet("字典分组"), 2, 0));
            // getLastRowNum is 0-based, so 2 means the header plus two dictionaries and 5 means
            // the header plus five items.
            assertEquals(2, workbook.getSheet("字典").getLastRowNum());
            Sheet items = workbook.getSheet("字典项");
            assertEquals(5, items.getLastRowNum());
            // Rows may come in any order, so each line is matched against the regex; only the two
            // children carry the parent code 1100.
            for (int row = 2; row <= 6; row++) {
                String line = cell(items, row, 0) + " " + cell(items, row, 1) + " " + cell(items, row, 7) + " " + cell(items, row, 8);
                assertTrue(line.matches("gender 男 是 |gender 女 是 |native 北京 否 |native (东城|西城) 是 1100"), line);
            }
        }
        jdbc.update("INSERT INTO K_DICT_GROUP (DICT_GROUP_ID, GROUP_NAME, ORDER_NUM, GROUP_TYPE) VALUES ('biz', '业务', 1, 2)");
        // With no groupIds given, both groups are exported, so the last row index is 2.
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes(get(BASE + "exportByGorupId"))))) {
            assertEquals(2, workbook.getSheet("字典分组").getLastRowNum());
        }
    }

    @Test
    void uploadByGroupReplacesTheGroup() throws Exception {
        uploadTemplate();
        byte[] export = bytes(get(BASE + "exportByGorupId").param("groupIds", "system"));
        // The dictionary 'extra' is added after the export, so the uploaded file does not contain
        // it.
        mvc.perform(post("/module/dict/addDict").param("dictCode", "extra").param("dictName", "后加").param("dictGroupId", "system"));
        byte[] file = edit(export, w -> {
            Sheet items = w.getSheet("字典项");
            for (int row = 2; row <= 6; row++) {
                if ("男".equals(cell(items, row, 1))) {
                    set(w, "字典项", row, 1, "男性");
                }
            }
        });
        // Uploading by group replaces the group's content: the renamed item appears, 'extra'
        // disappears, and two dictionaries remain.
        upload("uploadExcelByGorupId", file).andExpect(jsonPath("$.code").value(0));
        assertEquals(1, count("SELECT COUNT(*) FROM K_DICT_DATA_ITEM WHERE ITEM_NAME = '男性'"));
        assertEquals(0, count("SELECT COUNT(*) FROM K_DICT_DATA WHERE DICT_CODE = 'extra'"));
        assertEquals(2, count("SELECT COUNT(*) FROM K_DICT_DATA"));
    }

    @Test
    void exportAndUploadByDict() throws Exception {
        uploadTemplate();
        String gender = text("SELECT DICT_DATA_ID FROM K_DICT_DATA WHERE DICT_CODE = 'gender'");
        byte[] export = bytes(get(BASE + "exportByDictId").param("groupId", "system").param("dictDataIds", gender));
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(export))) {
            assertEquals(1, workbook.getSheet("字典").getLastRowNum());
            assertEquals("gender", cell(workbook.getSheet("字典"), 2, 2));
            assertEquals(2, workbook.getSheet("字典项").getLastRowNum());
        }
        // Uploading by dictionary replaces that dictionary: it gets a new DICT_DATA_ID while the
        // total item count stays at 5.
        upload("uploadExcelByDictId", edit(export, w -> set(w, "字典项", 2, 1, "甲"))).andExpect(jsonPath("$.code").value(0));
        assertEquals(1, count("SELECT COUNT(*) FROM K_DICT_DATA_ITEM WHERE ITEM_NAME = '甲'"));
        assertEquals(5, count("SELECT COUNT(*) FROM K_DICT_DATA_ITEM"));
        assertTrue(!gender.equals(text("SELECT DICT_DATA_ID FROM K_DICT_DATA WHERE DICT_CODE = 'gender'")));
    }

    @Test
    void uploadByDictOnlyChecksGroups() throws Exception {
        uploadTemplate();
        String gender = text("SELECT DICT_DATA_ID FROM K_DICT_DATA WHERE DICT_CODE = 'gender'");
        byte[] export = bytes(get(BASE + "exportByDictId").param("groupId", "system").param("dictDataIds", gender));
        // hasItem is used because the group error may come with other messages.
        upload("uploadExcelByDictId", edit(export, w -> set(w, "字典分组", 2, 0, "nogroup")))
                .andExpect(jsonPath("$.data", hasItem("字典分组第2行，分组不存在，如需导入分组请全局导入")));
        jdbc.update("INSERT INTO K_DICT_GROUP (DICT_GROUP_ID, GROUP_NAME, ORDER_NUM, GROUP_TYPE) VALUES ('biz', '业务', 1, 2)");
        // Moving gender to the existing biz group is refused because its code already exists in
        // 'system', and the unchanged DICT_DATA_ID shows nothing was replaced.
        upload("uploadExcelByDictId", edit(export, w -> {
            set(w, "字典分组", 2, 0, "biz");
            set(w, "字典", 2, 0, "biz");
        })).andExpect(jsonPath("$.data", contains("字典第2行，编码'gender'在分组'system'已存在")));
        assertEquals(gender, text("SELECT DICT_DATA_ID FROM K_DICT_DATA WHERE DICT_CODE = 'gender'"));
    }
}
