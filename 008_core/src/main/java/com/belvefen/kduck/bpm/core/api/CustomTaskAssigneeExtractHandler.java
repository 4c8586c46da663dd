package com.belvefen.kduck.bpm.core.api;

import java.util.Collections;
import java.util.List;

/**
 * 通过自定义表达式提取任务候选人/代理人的处理器。
 */
public interface CustomTaskAssigneeExtractHandler <A1, A2, A3, A4, A5>{

    /**
     * 根据自定义表达式，获取任务代理人。
     *
     * @param data 业务数据
     * @param currentTask 当前运行中的任务
     * @param submitterId 当前任务的提交人
     * @param submitTimeStr 当前任务的提交时间
     * @param expression 自定义的候选人表达式
     */
    default String getCustomAssignee(A1 data, A2 currentTask,
                                     A3 submitterId,
                                     A4 submitTimeStr,
                                     A5 expression){
        // Returning null means no assignee, so implementers may override only the candidate
        // method. Callers must handle a null result.
        return null;
    }

    /**
     * 根据自定义表达式，获取任务候选人列表。
     *
     * @param data 业务数据
     * @param currentTask 当前运行中的任务
     * @param submitterId 当前任务的提交人
     * @param submitTimeStr 当前任务的提交时间
     * @param expression 自定义的候选人表达式
     */
    default List<String> getCustomCandidateUsers(A1 data, A2 currentTask,
                                                 A3 submitterId,
                                                 A4 submitTimeStr,
                                                 A5 expression){
        // This is an immutable empty list and never null, so callers must not add to it.
        return Collections.emptyList();
    }
}
