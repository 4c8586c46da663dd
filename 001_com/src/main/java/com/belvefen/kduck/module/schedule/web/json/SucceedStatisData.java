/*
 * Holds three Integer ratios, each read through a getter that throws RuntimeException on null. The
 * values are stored as given: no range is checked and nothing ties the three together. For
 * example, 50, 30 and 30 would be kept even though they add to 110.
 */
package com.belvefen.kduck.module.schedule.web.json;

/**
 * 成功统计
 */
public class SucceedStatisData {

    private Integer progressRatio;

    private Integer failRatio;

    private Integer successRatio;

    public SucceedStatisData() {

    }

    /**
     * Argument order is progress, fail, success. All three are Integer, so swapped arguments
     * compile and store values under the wrong names.
     */
    public SucceedStatisData(Integer progressRatio, Integer failRatio, Integer successRatio) {
        this.progressRatio = progressRatio;
        this.failRatio = failRatio;
        this.successRatio = successRatio;
    }

    public void setProgressRatio(Integer progressRatio) {
        this.progressRatio = progressRatio;
    }

    public Integer getProgressRatio() {
        if (this.progressRatio == null) {
            throw new RuntimeException("progressRatio不能为null");
        }
        return this.progressRatio;
    }

    public void setFailRatio(Integer failRatio) {
        this.failRatio = failRatio;
    }

    public Integer getFailRatio() {
        if (this.failRatio == null) {
            throw new RuntimeException("failRatio不能为null");
        }
        return this.failRatio;
    }

    public void setSuccessRatio(Integer successRatio) {
        this.successRatio = successRatio;
    }

    public Integer getSuccessRatio() {
        if (this.successRatio == null) {
            throw new RuntimeException("successRatio不能为null");
        }
        return this.successRatio;
    }

}
