/*
 * Empty response type with no fields or methods; it holds no data.
 */
package com.belvefen.kduck.module.workday.web.json;

public class ResetCalendarListResponse{
}
