/*
 * Exposes HTTP endpoints under /auditlog that delete audit log records, list them a page at a
 * time, refresh a classification cache held by the service, and export a filtered set as a file
 * download. The list and export endpoints take the raw query parameters as a map. They replace the
 * createTimeStart and createTimeEnd strings with parsed Date objects, then pass the map through
 * addUserFilter, which adds or removes user-name keys according to logType, before handing it to
 * AuditLogService. Listing returns a page wrapper. Export writes the returned list into the
 * response body with Java object serialization, naming the file from logType and the date range.
 */
package com.belvefen.kduck.module.audit.web;

import com.belvefen.kduck.module.audit.service.AuditLog;
import com.belvefen.kduck.module.audit.service.AuditLogService;
import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.module.utils.excelutils.ExcelExportSXSSF;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiJsonResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/auditlog")
@Api(tags = "审计日志管理")
@ModelResource("审计日志管理")
public class AuditLogController {

    /**
     * The service does every query and delete; the controller only reshapes parameters and
     * responses.
     */
    @Autowired
    private AuditLogService auditLogService;

    @DeleteMapping
    @ApiOperation(value = "删除日志")
    @ModelOperate(name = "删除日志")
    @ApiImplicitParams({
            // Because allowMultiple is set, a query such as ?ids=a&ids=b binds to a two-element
            // String[], which goes to the service unchanged.
            @ApiImplicitParam(name = "ids", value = "日志ID", paramType = "query", allowMultiple = true)
    })
    public JsonObject deleteAuditLog(String[] ids) {
        auditLogService.deleteAuditLog(ids);
        // Returned only after the service call completes; an exception from deleteAuditLog
        // propagates instead.
        return JsonObject.SUCCESS;
    }

    @ApiJsonResponse(value = {
            @ApiField(name = "logId", value = "日志Id", notes = "日志Id", dataType = "string", example = "1223230112971882496"),
            @ApiField(name = "moduleName", value = "模块名", notes = "模块名1", dataType = "string", example = "用户管理"),
            @ApiField(name = "moduleCode", value = "模块编码", notes = "模块编码1", dataType = "string", example = "com.belvefen.kduck.module.user.web.UserController"),
            @ApiField(name = "operateCode", value = "操作编码", notes = "操作编码1", dataType = "string", example = "addUser"),
            @ApiField(name = "operateName", value = "操作名", notes = "操作名1", dataType = "string", example = "用户添加"),
            @ApiField(name = "method", value = "请求类型", notes = "请求类型", dataType = "string", example = "POST"),
            @ApiField(name = "userId", value = "执行用户Id", notes = "执行用户Id", dataType = "string", example = "\"1219341775693414400\""),
            @ApiField(name = "userName", value = "执行用户", notes = "执行用户", dataType = "string", example = "视图查询用户0"),
            @ApiField(name = "ip", value = "请求Ip", notes = "请求Ip", dataType = "string", example = "0:0:0:0:0:0:0:1"),
            @ApiField(name = "url", value = "请求地址", notes = "请求地址", dataType = "string", example = "/user"),
            @ApiField(name = "createTime", value = "创建日期", notes = "创建日期", dataType = "date", example = "1579231185000"),
            @ApiField(name = "logType", value = "日志类型", notes = "日志类型", dataType = "integer", example = "2"),
            @ApiField(name = "operateContent", value = "操作内容", notes = "操作内容", dataType = "string", example = "\"{gender=1, phone=10000000000, createTime=Fri Jan 17 11:19:45 CST 2020, operateType=INSERT, userType=2, userName=demouser, userId=1223230112724418560, email=demouser@mail.example}\""),
    })

    @ApiOperation(value = "日志列表查询")
    @ModelOperate(name = "日志列表查询")
    @ApiImplicitParams({
            // addUserFilter reads this value as text and acts only on "1" to "5".
            @ApiImplicitParam(name = "logType", value = "日志类型，1为登录日志，2为业务用户操作日志,3系统管理员操作日志,4安全审计员操作日志,5安全保密员操作日志", paramType = "query"),
            @ApiImplicitParam(name = "moduleName", value = "模块名", paramType = "query"),
            @ApiImplicitParam(name = "moduleCode", value = "模块编码", paramType = "query"),
            @ApiImplicitParam(name = "operateCode", value = "操作编码", paramType = "query"),
            @ApiImplicitParam(name = "operateName", value = "操作名", paramType = "query"),
            @ApiImplicitParam(name = "method", value = "请求类型", paramType = "query"),
            @ApiImplicitParam(name = "ip", value = "请求Ip", paramType = "query"),
            @ApiImplicitParam(name = "url", value = "请求地址", paramType = "query"),
            @ApiImplicitParam(name = "userName", value = "执行用户", paramType = "query"),
            @ApiImplicitParam(name = "createTimeStart", value = "日志创建时间开始", paramType = "query"),
            @ApiImplicitParam(name = "createTimeEnd", value = "日志创建时间结束", paramType = "query"),
    })
    @GetMapping("/list")
    public JsonObject listAutitLog(@ApiIgnore @RequestParam Map paramMap, @ApiIgnore Page page) throws ParseException {

        // A new formatter is made per request because SimpleDateFormat is not thread-safe. Values
        // must have both date and time, e.g. "2020-01-17 11:19:45". A date-only value such as
        // "2020-01-17" makes parse throw ParseException, which this method declares.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A missing or empty value leaves the entry untouched, so an empty string stays in the map
        // as "" rather than becoming a Date.
        if (paramMap.get("createTimeStart") != null) {
            String createTimeStartStr = paramMap.get("createTimeStart").toString();
            if (!StringUtils.isEmpty(createTimeStartStr)) {
                // Overwrites the string under the same key, so the service receives a Date object
                // here.
                paramMap.put("createTimeStart", simpleDateFormat.parse(createTimeStartStr));
            }
        }
        if (paramMap.get("createTimeEnd") != null) {
            String createTimeEndStr = paramMap.get("createTimeEnd").toString();
            if (!StringUtils.isEmpty(createTimeEndStr)) {
                paramMap.put("createTimeEnd", simpleDateFormat.parse(createTimeEndStr));
            }
        }
        // Runs after the client's parameters are in the map, so its removal of userName and the
        // keys it puts replace anything the client sent under those names.
        addUserFilter(paramMap);
        List<AuditLog> auditLogs = auditLogService.listAuditLog(paramMap, page);
        // Wraps the same Page instance that was handed to the service together with the returned
        // rows.
        return new JsonPageObject(page, auditLogs);
    }

    @PutMapping("/refreshClassify")
    @ApiOperation(value = "刷新日志分类缓存")
    @ModelOperate(name = "刷新日志分类缓存")
    public JsonObject refreshClassify() {
        // Takes no parameters.
        auditLogService.refreshClassify();
        return JsonObject.SUCCESS;
    }

    @ApiOperation(value = "日志导出")
    @ModelOperate(name = "日志导出")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "logType", value = "日志类型，1为登录日志，2为业务用户操作日志,3系统管理员操作日志,4安全审计员操作日志,5安全保密员操作日志", paramType = "query",required = true),
            @ApiImplicitParam(name = "moduleName", value = "模块名", paramType = "query"),
            @ApiImplicitParam(name = "moduleCode", value = "模块编码", paramType = "query"),
            @ApiImplicitParam(name = "operateCode", value = "操作编码", paramType = "query"),
            @ApiImplicitParam(name = "operateName", value = "操作名", paramType = "query"),
            @ApiImplicitParam(name = "method", value = "请求类型", paramType = "query"),
            @ApiImplicitParam(name = "ip", value = "请求Ip", paramType = "query"),
            @ApiImplicitParam(name = "url", value = "请求地址", paramType = "query"),
            @ApiImplicitParam(name = "userName", value = "执行用户", paramType = "query"),
            @ApiImplicitParam(name = "createTimeStart", value = "日志创建时间开始", paramType = "query"),
            @ApiImplicitParam(name = "createTimeEnd", value = "日志创建时间结束", paramType = "query"),
            @ApiImplicitParam(name = "isJson", value = "是否导出json", paramType = "query",required = true),
    })
    @GetMapping("/export")
    public JsonObject export(@ApiIgnore @RequestParam Map paramMap, HttpServletRequest request, HttpServletResponse response,@RequestParam Boolean isJson) throws ParseException {
        // This format is used only for the file name; a start of "2020-01-17 11:19:45" becomes
        // "2020.01.17".
        SimpleDateFormat dateName = new SimpleDateFormat("yyyy.MM.dd");
        String startDateName = null;
        String endDateName = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (paramMap.get("createTimeStart") != null) {
            String createTimeStartStr = paramMap.get("createTimeStart").toString();
            if (!StringUtils.isEmpty(createTimeStartStr)) {
                Date createTime = simpleDateFormat.parse(createTimeStartStr);
                paramMap.put("createTimeStart", createTime);
                startDateName = dateName.format(createTime);
            }
        }
        if (paramMap.get("createTimeEnd") != null) {
            String createTimeEndStr = paramMap.get("createTimeEnd").toString();
            if (!StringUtils.isEmpty(createTimeEndStr)) {
                Date endTime = simpleDateFormat.parse(createTimeEndStr);
                paramMap.put("createTimeEnd", endTime);
                endDateName = dateName.format(endTime);
            }
        }
        addUserFilter(paramMap);

        // Gives the base file name for each logType value 1 to 5.
        Map<Integer, String> typeName = new HashMap<>();
        typeName.put(1, "loginLog");
        typeName.put(2, "businessLog");
        typeName.put(3, "adminLog");
        typeName.put(4, "auditorLog");
        typeName.put(5, "ssoLog");

        // logType is cast to String and parsed with Integer.valueOf, so a missing or non-numeric
        // value throws before anything is written. A number outside 1 to 5, such as 7, finds no
        // entry and falls back to "Log". For logType "2" with both dates set, the name becomes
        // "businessLog(2020.01.17-2020.01.18).log".
        StringBuilder builder = new StringBuilder(typeName.get(Integer.valueOf((String) paramMap.get("logType"))) == null ? "Log": typeName.get(Integer.valueOf((String) paramMap.get("logType"))));
        // The range is appended only when both ends were given. With only a start, the name is
        // just "businessLog.log".
        if (StringUtils.hasText(startDateName) && StringUtils.hasText(endDateName)) {
            builder.append("(").append(startDateName).append("-").append(endDateName).append(")");
        }
        builder.append(".log");
        // Closing the ObjectOutputStream at the end of this block also closes the servlet output
        // stream.
        try(ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream())){
            response.setContentType("application/octet-stream");
            // URLEncoder keeps letters, digits, "." and "-" but escapes the parentheses. The
            // example name is sent as "businessLog%282020.01.17-2020.01.18%29.log".
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(builder.toString(), "UTF-8"));
            // Passes null where the list endpoint passes a Page. Whatever list the service returns
            // is written as a single object.
            List<AuditLog> auditLogList = auditLogService.listAuditLog(paramMap, null);
            // The body is a Java serialization stream, so a reader needs ObjectInputStream. Every
            // element must be Serializable, or writeObject throws NotSerializableException.
            oos.writeObject(auditLogList);
        }catch ( Exception exception){
            // Any failure in the block, including I/O and serialization errors, is rethrown
            // unchecked with the original exception as its cause.
            throw new RuntimeException(exception);
        }

        // The body has already been written directly to the response, so no JsonObject is
        // returned.
        return null;
    }

    /**
     * Adds the user filter of a log type to the query parameters of the list and the export.
     */
    private void addUserFilter(Map paramMap) {
        // String.valueOf lets both "3" and an Integer 3 match the comparisons below. A null or
        // unmatched logType leaves the map unchanged.
        Object logType = paramMap.get("logType");
        if (logType != null) {
            String logTypeVar = String.valueOf(logType);
            // For types 3, 4 and 5, any client userName filter is dropped and userNameEquels is
            // set to exactly one system account name.
            if ("5".equals(logTypeVar)) {
                paramMap.remove("userName");
                paramMap.put("userNameEquels", "SYSSSO");
            } else if ("4".equals(logTypeVar)) {
                paramMap.remove("userName");
                paramMap.put("userNameEquels", "SYSAUDITOR");
            } else if ("3".equals(logTypeVar)) {
                paramMap.remove("userName");
                paramMap.put("userNameEquels", "SYSADMIN");
            } else if ("2".equals(logTypeVar)) {
                // For type 2, the client's userName is kept, and userNameNot lists all three
                // system account names.
                paramMap.put("userNameNot", Arrays.asList("SYSSSO", "SYSAUDITOR", "SYSADMIN"));
            } else if ("1".equals(logTypeVar)) {
                // For type 1, the keys depend on who is calling, as reported by UserHolder. SYSSSO
                // gets userNameNot with SYSSSO and SYSADMIN. SYSAUDITOR gets userNames with those
                // same two names. Any other caller gets no extra key.
                String userName = UserHolder.getUserName();
                if ("SYSSSO".equals(userName)) {
                    paramMap.put("userNameNot", Arrays.asList("SYSSSO", "SYSADMIN"));
                } else if ("SYSAUDITOR".equals(userName)) {
                    paramMap.put("userNames", Arrays.asList("SYSSSO", "SYSADMIN"));
                }
            }
        }
    }

    /**
     * The consumer creates a new Font from the given exporter on every call, so styling n cells'
     * styles creates n fonts. Each call sets a bold font and a solid 25% grey foreground fill on
     * the CellStyle it receives.
     */
    public Consumer<CellStyle> getTitleStyleConsumer(ExcelExportSXSSF excelExportSXSSF) {
        Consumer<CellStyle> styleFunction = (cellStyle) -> {
            Font font = excelExportSXSSF.createFont();
            font.setBold(true);
            cellStyle.setFont(font);
            cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        };
        return styleFunction;
    }
}
