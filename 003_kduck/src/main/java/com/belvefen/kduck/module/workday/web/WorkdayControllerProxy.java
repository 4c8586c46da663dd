package com.belvefen.kduck.module.workday.web;

import com.belvefen.kduck.module.workday.web.json.AddCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.CopyCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.DeleteCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarDayDetailResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarDetailResponse;
import com.belvefen.kduck.module.workday.web.json.GetCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.GetHolidayByRelationResponse;
import com.belvefen.kduck.module.workday.web.json.GetYearByCalendarResponse;
import com.belvefen.kduck.module.workday.web.json.ResetCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.SetCalendarDayDetailResponse;
import com.belvefen.kduck.module.workday.web.json.SetPublicHolidaysResponse;
import com.belvefen.kduck.module.workday.web.json.UpdateCalendarListResponse;
import com.belvefen.kduck.module.workday.web.json.UpdateNetHolidaysResponse;
import com.belvefen.kduck.module.workday.web.model.AddCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.CopyCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.ResetCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.SetCalendarDayDetailModel;
import com.belvefen.kduck.module.workday.web.model.SetPublicHolidaysModel;
import com.belvefen.kduck.module.workday.web.model.UpdateCalendarListModel;
import com.belvefen.kduck.module.workday.web.model.UpdateNetHolidaysModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.List;

/**
 * 工作日管理
 */
public interface WorkdayControllerProxy {

    /**
     * 日历列表
     */
    List<GetCalendarListResponse> getCalendarList(Page page) throws JsonException;

    /**
     * 修改日历
     */
    UpdateCalendarListResponse updateCalendarList(UpdateCalendarListModel model) throws JsonException;

    /**
     * 新增日历
     */
    AddCalendarListResponse addCalendarList(AddCalendarListModel model) throws JsonException;

    /**
     * 复制日历
     */
    CopyCalendarListResponse copyCalendarList(CopyCalendarListModel model) throws JsonException;

    /**
     * 重置日历
     */
    ResetCalendarListResponse resetCalendarList(ResetCalendarListModel model) throws JsonException;

    /**
     * 删除日历
     */
    DeleteCalendarListResponse deleteCalendarList(List<String> calendarId) throws JsonException;

    /**
     * 月日历
     */
    GetCalendarDetailResponse getCalendarDetail(String relationId, Integer month) throws JsonException;

    /**
     * 日历属性
     */
    GetCalendarDayDetailResponse getCalendarDayDetail(String calendarDayId) throws JsonException;

    /**
     * 设置日历属性
     */
    SetCalendarDayDetailResponse setCalendarDayDetail(SetCalendarDayDetailModel model) throws JsonException;

    /**
     * 从网上更新放假安排
     */
    UpdateNetHolidaysResponse updateNetHolidays(UpdateNetHolidaysModel model) throws JsonException;

    /**
     * 设置日历节假日
     */
    SetPublicHolidaysResponse setPublicHolidays(SetPublicHolidaysModel model) throws JsonException;

    /**
     * 根据日历Id获取年份信息
     */
    List<GetYearByCalendarResponse> getYearByCalendar(String calendarId) throws JsonException;

    /**
     * 根据年份信息获取节假日信息
     */
    List<GetHolidayByRelationResponse> getHolidayByRelation(String relationId) throws JsonException;

}
