package com.belvefen.kduck.module.workday.web.json;

/**
 * 设置日历中的假日信息
 *
 */
public class SetCalendarDayDetailResponse{
}
