/*
 * Builds and reads back an Excel template for assigning people to benchmark posts, under the
 * /position/orgbenchpost path. exportTemplate asks the service for the existing benchmark posts
 * and the position type map, and reads the "orgType" dictionary. It then streams a workbook with a
 * fill-in sheet of seven columns and two reference sheets listing org type names and position type
 * values. importExcel opens the fill-in sheet by the same name, reads those seven columns by
 * position into BenchmarkPostUser objects, and saves them only if the service's validation reports
 * no problems. The column order written in setTitle and buildData must stay in step with the index
 * order read in importExcel.
 */
package com.belvefen.kduck.module.position.web;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.module.datadict.service.DictionaryItem;
import com.belvefen.kduck.module.datadict.service.DictionaryItemService;
import com.belvefen.kduck.module.position.service.BenchmarkPostUser;
import com.belvefen.kduck.module.position.service.OrganizationBenchmarkPostInitService;
import com.belvefen.kduck.module.position.service.exception.ExceptionDesription;
import com.belvefen.kduck.module.utils.excelutils.ExcelCell;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;
import com.belvefen.kduck.module.utils.excelutils.export.ExcelExport;
import com.belvefen.kduck.module.utils.excelutils.export.ExcelSheetExport;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description: 基准岗位初始化
 */
@RestController
@RequestMapping("/position/orgbenchpost")
@Api(tags ={"基准岗位人员初始化"})
@ModelResource("基准岗位人员初始化")
public class OrganizationBenchmarkPostInitController{

    // Supplies the "orgType" dictionary items, which serve both as the code-to-name lookup and as
    // the org type reference sheet.
    @Autowired
    private DictionaryItemService dictionaryItemService;

    // Lists the benchmark posts for the template, and later validates and stores the imported
    // rows.
    @Autowired
    private OrganizationBenchmarkPostInitService organizationBenchmarkPostInitService;

    /**
     * 首次导入模板导出
     * @throws Exception
     */
    @GetMapping(value = "/exportTemplate", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ApiOperation(value = "导出岗位人员初始化模板")
    @ModelOperate(name = "导出岗位人员初始化模板")
    @ApiImplicitParams({
    })
    public void exportTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // An empty parameter map is passed, so the listing is not narrowed by anything in the
        // request.
        Map<String, Object> paramMap = ParamMap.create().toMap();
        List<BenchmarkPostUser> benchmarkPostUsers = organizationBenchmarkPostInitService.listOrganizationBenchmarkPost(paramMap);
        Map<String, String> positionTypeMap = organizationBenchmarkPostInitService.getPositionTypeMap();
        // Both maps are filled by the loop below; a duplicate code or duplicate name keeps the
        // item that comes last in the dictionary list.
        Map<String, String> orgTypeCodeMap = new HashMap<>();
        Map<String, String> orgTypeNameMap = new HashMap<>();
        // The same list object is reused as the data of the "机构类型参考" sheet, so that sheet shows
        // exactly the names used for lookup here.
        List<DictionaryItem> orgType = dictionaryItemService.listDictionaryItem(null, "orgType", null, null, 1, null);
        orgType.forEach(e -> {
            orgTypeCodeMap.put(e.getItemCode(), e.getItemName());
            orgTypeNameMap.put(e.getItemName(), e.getItemCode());
        });


        // The export's sheets and data come only from the values captured above, and buildCache
        // has nothing to prepare.
        ExcelExport excelExport = new ExcelExport() {

            @Override
            public void buildCache(ExcelExportSXSSF excelExportSXSSF) {

            }

            // Sheets appear in the workbook in the order they are added here: the fill-in sheet
            // first, then the two reference sheets.
            @Override
            public void setSheetList(ExcelExportSXSSF excelExportSXSSF, List<ExcelSheetExport> sheetList) {
                // 机构基准岗位人员
                sheetList.add(new ExcelSheetExport<BenchmarkPostUser>("机构岗位人员", excelExportSXSSF) {
                    // Seven header cells define the column positions that importExcel reads back:
                    // 0 name, 1 phone, 2 ID number, 3 organization, 4 post name, 5 post type, 6
                    // office type. Each header cell gets a thin border, centred text and the bold
                    // grey style from getTitleStyle.
                    @Override
                    public void setTitle(List<ExcelCell> row) {
                        row.add(new ExcelCell("姓名（必填）", null, null,
                                BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null,
                                false, 18, (short) 25, getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("手机号", null, null,
                                BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null,
                                false, 15, (short) 25, getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("身份证号", null, null,
                                BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null,
                                false, 15, (short) 25, getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("所属组织机构", null, null,
                                BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null,
                                false, 45, (short) 25, getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("基准岗位名称", null, null,
                                BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null,
                                false, 30, (short) 25, getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("基准岗位类型", null, null,
                                BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null,
                                false, 30, (short) 25, getTitleStyle(excelExportSXSSF)));
                        row.add(new ExcelCell("职位类型", null, null,
                                BorderStyle.THIN, HorizontalAlignment.CENTER,
                                VerticalAlignment.CENTER, null,
                                false, 30, (short) 25, getTitleStyle(excelExportSXSSF)));
                    }

                    @Override
                    public List<BenchmarkPostUser> getDataList() {
                        // Returns the list fetched before the export was built, so each post
                        // becomes one row of the template.
                        return benchmarkPostUsers;
                    }

                    @Override
                    public void buildData(BenchmarkPostUser benchmarkPostUser, List<ExcelCell> row) {
                        // The post stores an org type code, but the sheet shows the dictionary
                        // name; a code with no dictionary entry gives null, which the sixth cell
                        // turns into an empty string.
                        String orgTypeValue = orgTypeCodeMap.get(benchmarkPostUser.getOrganizationType());
                        // The first three columns, name, phone and ID number, are written blank
                        // for the person filling in the template.
                        row.add(new ExcelCell(""));
                        row.add(new ExcelCell(""));
                        row.add(new ExcelCell(""));
                        row.add(new ExcelCell(benchmarkPostUser.getOrgNamePath()));
                        row.add(new ExcelCell(benchmarkPostUser.getPositionName()));
                        row.add(new ExcelCell(orgTypeValue == null ? "" : orgTypeValue));
                        row.add(new ExcelCell(benchmarkPostUser.getOfficeType()));
                    }
                });

                //机构类型字典
                sheetList.add(new ExcelSheetExport< DictionaryItem>("机构类型参考", excelExportSXSSF) {
                    // The reference sheets add no header cells, so their first row already holds
                    // data.
                    @Override
                    public void setTitle(List row) {

                    }

                    @Override
                    public List<DictionaryItem> getDataList() {
                        // Writes one left-aligned cell per org type item, showing only its name.
                        return orgType;
                    }

                    @Override
                    public void buildData(DictionaryItem data, List< ExcelCell> row) {
                        row.add(new ExcelCell(data.getItemName(), null, null,
                                BorderStyle.THIN, HorizontalAlignment.LEFT,
                                VerticalAlignment.TOP, null,
                                false, null, null));
                    }
                });

                //职位类型
                sheetList.add(new ExcelSheetExport<String>("职位类型参考", excelExportSXSSF) {
                    @Override
                    public void setTitle(List row) {

                    }

                    @Override
                    public List<String> getDataList() {
                        // Copies the map's values into a new list, so the row order follows the
                        // map's own iteration order.
                        return new ArrayList<>(positionTypeMap.values());
                    }

                    @Override
                    public void buildData(String data, List<ExcelCell> row) {
                        row.add(new ExcelCell(data, null, null,
                                BorderStyle.THIN, HorizontalAlignment.LEFT,
                                VerticalAlignment.TOP, null,
                                false, null, null));
                    }
                });
            }
        };

        // Streams the built workbook to the response under the given file name.
        excelExport.download("基准岗位用户模板", response, request);
    }

    // Returns a callback rather than a finished style, so the export applies it to each title
    // cell's style. Every run creates a new bold font and sets a solid 25% grey fill. Each header
    // cell in setTitle calls this method separately and so gets its own callback.
    public Consumer<CellStyle> getTitleStyle(ExcelExportSXSSF excelExportSXSSF) {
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
     * 首次导入
     *
     * @throws Exception
     */
    @PostMapping("/importExcel")
    @ApiOperation(value = "导入岗位人员初始化模板")
    @ModelOperate(name = "导入岗位人员初始化模板")
    public JsonObject importExcel(MultipartFile file) throws Exception {
        // Collects one entry per non-missing data row; nothing is stored until the whole sheet has
        // been read and validated.
        List<BenchmarkPostUser> list = new ArrayList<>();
        // Try-with-resources closes both the stream and the workbook, including on the early
        // return for a missing sheet.
        try (InputStream inputStream = file.getInputStream();
             XSSFWorkbook workbook = new XSSFWorkbook(inputStream)) {

            // 机构基准岗位用户
            XSSFSheet sheet = workbook.getSheet("机构岗位人员");
            if (sheet == null) {
                return new JsonObject(new ArrayList<ExceptionDesription>(), -1, "导入数据格式不正确");
            }
            // getLastRowNum is zero-based and the bound is inclusive, so a header plus three data
            // rows gives 3 and the loop reads rows 1, 2 and 3, skipping the header at row 0.
            int lastRowNum = sheet.getLastRowNum();
            for (int i = 1; i <= lastRowNum; i++) {
                XSSFRow row = sheet.getRow(i);
                // Rows never created in the file are skipped. A row that exists but holds only
                // blank cells still yields an entry whose fields are all null.
                if (row == null) {
                    continue;
                }
                // The post-increment reads cells 0 through 6 in template column order; a cell
                // missing from the row becomes null.
                int index = 0;
                String name = getCellValueAsString(row.getCell(index++));
                String phone = getCellValueAsString(row.getCell(index++));
                String idCardNum = getCellValueAsString(row.getCell(index++));
                String orgName = getCellValueAsString(row.getCell(index++));
                String positionName = getCellValueAsString(row.getCell(index++));
                String positionType = getCellValueAsString(row.getCell(index++));
                String officeType = getCellValueAsString(row.getCell(index++));
                list.add(new BenchmarkPostUser(name, phone, idCardNum, orgName, positionName, positionType, officeType));
            }
        }
        // Every row is validated before any insert. A single reported problem returns all
        // descriptions with code -1, and this method then adds none of the rows.
        List<ExceptionDesription> desriptions = organizationBenchmarkPostInitService.formatPostUsers(list);
        if (desriptions.isEmpty()) {
            organizationBenchmarkPostInitService.addBenchmarkPostUser(list);
        } else {
            return new JsonObject(desriptions, -1, "导入数据格式不正确");
        }

        return JsonObject.SUCCESS;
    }

    // Converts a cell to text so that typed numbers and text cells give the same kind of value for
    // the service.
    private String getCellValueAsString(XSSFCell cell) {
        // 未创建的单元格视为空
        if (cell == null) {
            return null;
        }
        // A numeric cell is returned in plain notation without trailing zeros, so a cell holding 5
        // comes back as "5", not "5.0".
        if (cell.getCellType() == CellType.NUMERIC) {
            Double numericCellValue = cell.getNumericCellValue();
            // BigDecimal.valueOf goes through the double's shortest decimal form, and
            // toPlainString avoids exponent notation. For example, 12345678901 typed as a number
            // is stored as 1.2345678901E10 and comes back as "12345678901".
            return BigDecimal.valueOf(numericCellValue).stripTrailingZeros().toPlainString();
        } else if (cell.getCellType() == CellType.STRING) {
            return cell.getStringCellValue();
        } else if (cell.getCellType() == CellType.BLANK) {
            return null;
        } else if (cell.getCellType() == CellType._NONE) {
            return null;
        }
        // Any other cell type, such as formula, boolean or error, is treated like an empty cell
        // and returns null.
        return null;
    }
}
