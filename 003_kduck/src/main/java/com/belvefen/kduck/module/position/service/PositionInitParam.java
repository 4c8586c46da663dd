/*
 * Request body for issuing benchmark positions: positionInits holds groups, and each group pairs a
 * set of benchmark IDs with a set of organization IDs. Every accessor stores and returns the
 * arrays as given, with no copying or null checks, so a group or ID list missing from the request
 * stays null.
 */
package com.belvefen.kduck.module.position.service;

/**
 * 下发基准岗位的请求体：{"positionInits":[{"benchmarkIds":[..],"organizationIds":[..]}]}
 */
public class PositionInitParam {

    private PositionInit[] positionInits;

    public PositionInit[] getPositionInits() {
        return positionInits;
    }

    public void setPositionInits(PositionInit[] positionInits) {
        this.positionInits = positionInits;
    }

    /**
     * 一组基准岗位下发到一组机构
     */
    public static class PositionInit {

        private String[] benchmarkIds;

        private String[] organizationIds;

        public String[] getBenchmarkIds() {
            return benchmarkIds;
        }

        public void setBenchmarkIds(String[] benchmarkIds) {
            this.benchmarkIds = benchmarkIds;
        }

        public String[] getOrganizationIds() {
            return organizationIds;
        }

        public void setOrganizationIds(String[] organizationIds) {
            this.organizationIds = organizationIds;
        }
    }
}
