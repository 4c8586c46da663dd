/*
 * Query parameters held as a ValueMap. Only three keys have typed accessors, and the other filters
 * named in the class comment are put into the map under their key strings.
 */
package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 基准岗位查询条件：positionName（模糊）、organizationType、organizationTypes、benchmarkPositionType、
 * excludeOrgId（排除该机构已配置的基准岗位）、excludePositionIds
 */
public class BenchmarkPositionQuery extends ValueMap {

    private static final String ORGANIZATION_TYPE = "organizationType";
    private static final String ORGANIZATION_TYPES = "organizationTypes";
    private static final String EXCLUDE_ORG_ID = "excludeOrgId";

    public BenchmarkPositionQuery() {
    }

    public BenchmarkPositionQuery(Map<String, Object> values) {
        super(values);
    }

    public void setOrganizationType(String organizationType) {
        super.setValue(ORGANIZATION_TYPE, organizationType);
    }

    /**
     * The array sits under its own key, organizationTypes, beside the single organizationType, so
     * a query can carry one value, many values, or both.
     */
    public void setOrganizationTypes(String[] organizationTypes) {
        super.setValue(ORGANIZATION_TYPES, organizationTypes);
    }

    public String getExcludeOrgId() {
        return super.getValueAsString(EXCLUDE_ORG_ID);
    }
}
