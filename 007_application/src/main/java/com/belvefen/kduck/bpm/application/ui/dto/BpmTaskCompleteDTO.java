/*
 * Carries the inputs for completing one task (its id, a comment and process variables) as mutable
 * fields with no checks.
 */
package com.belvefen.kduck.bpm.application.ui.dto;

import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;

import java.util.Map;

public class BpmTaskCompleteDTO {
    private String taskId;               //任务ID
    private BpmTaskComment comment;             //批注
    private Map<String, Object> variables;          //流程变量

    public String getTaskId() {
        return this.taskId;
    }

    public BpmTaskComment getComment() {
        return this.comment;
    }

    public Map<String, Object> getVariables() {
        return this.variables;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    public void setComment(final BpmTaskComment comment) {
        this.comment = comment;
    }

    /**
     * Keeps the caller's map reference itself, so changes made to that map afterwards are visible
     * here.
     */
    public void setVariables(final Map<String, Object> variables) {
        this.variables = variables;
    }

    @Override
    public String toString() {
        // The comment is rendered by its own toString, or as null when unset.
        return "BpmTaskCompleteDTO(taskId=" + this.getTaskId() + ", comment=" + this.getComment() + ", variables=" + this.getVariables() + ")";
    }
}
