package com.belvefen.kduck.module.schedule.web.json.pack4;

/**
 * 删除任务
 */

public class DeleteTaskManageResponse {

}
