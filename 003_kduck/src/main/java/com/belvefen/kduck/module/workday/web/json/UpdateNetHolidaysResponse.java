package com.belvefen.kduck.module.workday.web.json;

/**
 * 同步日历信息
 *
 */
public class UpdateNetHolidaysResponse{
}
