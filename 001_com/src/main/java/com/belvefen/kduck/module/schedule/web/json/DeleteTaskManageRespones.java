package com.belvefen.kduck.module.schedule.web.json;

/**
 * 删除任务
 */

public class DeleteTaskManageRespones {

}
