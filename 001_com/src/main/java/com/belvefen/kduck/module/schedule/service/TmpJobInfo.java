package com.belvefen.kduck.module.schedule.service;

/**
 * 临时任务的输入。addTmpJob 按属性名复制到 JobInfo；目前没有属性
 */
public class TmpJobInfo {
}
