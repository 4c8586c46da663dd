/*
 * Empty response type with no fields, constructors or methods declared.
 */
package com.belvefen.kduck.module.schedule.web.json.pack10;

public class ScheduleArchiveResponse {
}
