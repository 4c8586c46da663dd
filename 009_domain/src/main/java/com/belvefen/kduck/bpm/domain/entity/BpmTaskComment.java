/*
 * Approval flag and comment text, with Lombok-generated accessors.
 */
package com.belvefen.kduck.bpm.domain.entity;

import lombok.Data;

/**
 * 任务批注
 */
@Data
public class BpmTaskComment {

    private Boolean approved;       //是否通过
    private String message;         //批注内容

}
