package com.belvefen.kduck.module.workday.web.json;

/**
 * 设置公休日
 *
 */
public class SetPublicHolidaysResponse{
}
