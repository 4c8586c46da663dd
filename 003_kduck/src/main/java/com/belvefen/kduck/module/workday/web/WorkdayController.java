/*
 * REST endpoints for work calendars: listing, creating, copying, resetting and deleting calendars,
 * reading and editing months and single days, setting weekly rest days and refreshing holidays
 * over the network. Each handler binds request data, passes it to WorkdayControllerProxy and wraps
 * the result in a JsonObject. A JsonException from the proxy becomes a JsonObject carrying its
 * data, code and message. Any other exception is not caught here.
 */
package com.belvefen.kduck.module.workday.web;

import com.belvefen.kduck.module.workday.web.json.DeleteCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarDayDetailResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarDetailResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.GetHolidayByRelationResponse;
import com.belvefen.kduck.module.workday.web.json.GetYearByCalendarResponse;
import com.belvefen.kduck.module.workday.web.model.AddCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.CopyCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.ResetCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.SetCalendarDayDetailModel;
import com.belvefen.kduck.module.workday.web.model.SetPublicHolidaysModel;
import com.belvefen.kduck.module.workday.web.model.UpdateCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.UpdateNetHolidaysModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.exception.JsonException;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping
@Api(tags = "工作日历")
@ModelResource
public class WorkdayController{

    /**
     * Sole collaborator; every endpoint delegates its work here.
     */
    private WorkdayControllerProxy workdayControllerProxy;

    /**
     * Constructor injection, so the proxy is set once when the controller is created.
     */
    @Autowired
    public WorkdayController(WorkdayControllerProxy workdayControllerProxy) {
        this.workdayControllerProxy = workdayControllerProxy;
    }

    /**
     * The page is hidden from the generated API docs, passed to the query, and then paired with
     * the result list in JsonPageObject.
     */
    @GetMapping("/workday/getCalendarList")
    @ApiOperation("获取日历管理列表")
    @ApiParamRequest({
    })
    public JsonObject getCalendarList(@ApiIgnore Page page){
        try{
            List<GetCalendarListResponse> jsonValue = workdayControllerProxy.getCalendarList(page);
            return new JsonPageObject(page, jsonValue);

        }catch(JsonException e){
           // Errors are reported inside the returned JSON object instead of being thrown out of
           // the handler.
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    @PutMapping("/workday/updateCalendarList")
    @ApiOperation("工作日历列表更新")
    @ApiParamRequest({
        @ApiField(name="calendarId" , value = "日历ID", paramType = "query"),
        @ApiField(name="calendarName" , value = "日历名称", paramType = "query"),
        @ApiField(name="calendarCode" , value = "日历编码", paramType = "query"),
        @ApiField(name="calendarType" , value = "日历类型", paramType = "query"),
        @ApiField(name="calendarYear" , value = "日历年份", paramType = "query"),
        @ApiField(name="description" , value = "日历描述", paramType = "query"),
        @ApiField(name="publicHoliday" , value = "公休日", paramType = "query"),
    })
    public JsonObject updateCalendarList(UpdateCalendarListModel updateCalendarListModel){
        try{
            return new JsonObject(workdayControllerProxy.updateCalendarList(updateCalendarListModel));
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * Bound from query parameters like the update endpoint; calendarId is not among the documented
     * fields here.
     */
    @PostMapping("/workday/addCalendarList")
    @ApiOperation("工作日历列表新增")
    @ApiParamRequest({
        @ApiField(name="calendarName" , value = "calendarName", paramType = "query"),
        @ApiField(name="calendarCode" , value = "calendarCode", paramType = "query"),
        @ApiField(name="calendarYear" , value = "calendarYear", paramType = "query"),
        @ApiField(name="description" , value = "description", paramType = "query"),
    })
    public JsonObject addCalendarList(AddCalendarListModel addCalendarListModel){
        try{
            return new JsonObject(workdayControllerProxy.addCalendarList(addCalendarListModel));
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * Takes the source calendar id plus the new name and code, all as query parameters.
     */
    @PostMapping("/workday/copyCalendarList")
    @ApiOperation("工作日历列表复制")
    @ApiParamRequest({
        @ApiField(name="sourceCalendarId" , value = "源日历id", paramType = "query"),
        @ApiField(name="calendarName" , value = "日历名称", paramType = "query"),
        @ApiField(name="calendarCode" , value = "日历编码", paramType = "query"),
    })
    public JsonObject copyCalendarList(CopyCalendarListModel copyCalendarListModel){
        try{
            return new JsonObject(workdayControllerProxy.copyCalendarList(copyCalendarListModel));
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * Reset is keyed by relationId rather than calendarId.
     */
    @PostMapping("/workday/resetCalendarList")
    @ApiOperation("工作日历列表恢复默认")
    @ApiParamRequest({
        @ApiField(name="relationId" , value = "关系id", paramType = "query")
    })
    public JsonObject resetCalendarList(ResetCalendarListModel resetCalendarListModel){
        try{
            return new JsonObject(workdayControllerProxy.resetCalendarList(resetCalendarListModel));
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * Several ids can be sent as repeated calendarId parameters or as one comma-separated value,
     * which Spring binds into the list.
     */
    @DeleteMapping("/workday/deleteCalendarList")
    @ApiOperation("工作日历列表删除")
    @ApiParamRequest({
        @ApiField(name="calendarId" , value = "日历ids", paramType = "query")
    })
    public JsonObject deleteCalendarList(@RequestParam(name = "calendarId") List<String> calendarId){
        try{
            DeleteCalendarListResponse jsonValue = workdayControllerProxy.deleteCalendarList(calendarId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * Both parameters are required; Spring rejects a missing one before this method runs, so the
     * JsonException handling does not apply.
     */
    @GetMapping("/workday/getCalendarDetail")
    @ApiOperation("维护工作日历-获取日历详情")
    @ApiParamRequest({
        @ApiField(name="relationId" , value = "关系id", paramType = "query"),
        @ApiField(name="month" , value = "月份", paramType = "query")
    })
    public JsonObject getCalendarDetail(@RequestParam(name = "relationId") String relationId, @RequestParam(name = "month") Integer month){
        try{
            // month is an Integer, so a non-numeric value fails binding before the proxy is
            // called.
            GetCalendarDetailResponse jsonValue = workdayControllerProxy.getCalendarDetail(relationId, month);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * calendarDayId selects a single stored day.
     */
    @GetMapping("/workday/getCalendarDayDetail")
    @ApiOperation("维护工作日历-获取某天详细信息")
    @ApiParamRequest({
        @ApiField(name="calendarDayId" , value = "假期id", paramType = "query")
    })
    public JsonObject getCalendarDayDetail(@RequestParam(name = "calendarDayId") String calendarDayId){
        try{
            GetCalendarDayDetailResponse jsonValue = workdayControllerProxy.getCalendarDayDetail(calendarDayId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * Unlike the other write endpoints this one reads a JSON request body, so the fields
     * documented above arrive inside that body.
     */
    @PutMapping("/workday/setCalendarDayDetail")
    @ApiOperation("维护工作日历-设置某天详细信息")
    @ApiParamRequest({
        @ApiField(name="relationId" , value = "关系id", paramType = "query"),
        @ApiField(name="holidayInfos" , value = "", paramType = "query"),
    })
    public JsonObject setCalendarDayDetail(@RequestBody SetCalendarDayDetailModel setCalendarDayDetailModel){
        try{
            return new JsonObject(workdayControllerProxy.setCalendarDayDetail(setCalendarDayDetailModel));
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * Passes calendarId, year and month, bound from query parameters, to the proxy's network
     * holiday update.
     */
    @PostMapping("/workday/updateNetHolidays")
    @ApiOperation("维护工作日历-联网更新节假日")
    @ApiParamRequest({
            @ApiField(name="calendarId" , value = "日历id", paramType = "query"),
            @ApiField(name="year" , value = "年份", paramType = "query"),
            @ApiField(name="month" , value = "月份", paramType = "query"),
    })
    public JsonObject updateNetHolidays(UpdateNetHolidaysModel updateNetHolidaysModel){
        try{
            return new JsonObject(workdayControllerProxy.updateNetHolidays(updateNetHolidaysModel));
        }catch(JsonException e){
            return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * publicHolidays uses 1 for Monday through 7 for Sunday, unlike java.util.Calendar, where
     * Sunday is 1 and Monday is 2.
     */
    @PostMapping("/workday/setPublicHolidays")
    @ApiOperation("维护工作日历-批量设定公休日")
    @ApiParamRequest({
        @ApiField(name="publicHolidays" , value = "1-7代表周一到周日，周一开始", paramType = "query"),
        @ApiField(name="relationId" , value = "关系id", paramType = "query"),
    })
    public JsonObject setPublicHolidays(SetPublicHolidaysModel setPublicHolidaysModel){
        try{
            return new JsonObject(workdayControllerProxy.setPublicHolidays(setPublicHolidaysModel));
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }
    /**
     * The result is returned as a plain list, without the page wrapper used by getCalendarList.
     */
    @GetMapping("/workday/getYearByCalendar")
    @ApiOperation("年份查询")
    @ApiParamRequest({
        @ApiField(name="calendarId" , value = "日历id", paramType = "query")
    })
    public JsonObject getYearByCalendar(@RequestParam(name = "calendarId") String calendarId){
        try{
            List<GetYearByCalendarResponse> jsonValue = workdayControllerProxy.getYearByCalendar(calendarId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }

    /**
     * Same shape as getYearByCalendar but keyed by relationId instead of calendarId.
     */
    @GetMapping("/workday/getHolidayByRelation")
    @ApiOperation("节假日查询")
    @ApiParamRequest({
        @ApiField(name="relationId" , value = "关系id", paramType = "query")
    })
    public JsonObject getHolidayByRelation(@RequestParam(name = "relationId") String relationId){
        try{
            List<GetHolidayByRelationResponse> jsonValue = workdayControllerProxy.getHolidayByRelation(relationId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
           return new JsonObject(e.getData(), e.getCode(), e.getMessage());
        }
    }


}
