/*
 * Holds organization search conditions in a ValueMap, keyed by the string constants below, so a
 * query can be passed wherever a ValueMap of conditions is expected. Each setter stores one value
 * under its key, and each getter reads it back through the typed ValueMap accessors. A condition
 * whose setter was never called is simply an absent key.
 */
package com.belvefen.kduck.module.organization.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * <p>
 *    机构信息模型：定义机构条件查询参数。<br>
 *    例：<br>
 *    <pre>
 *        OrganizationQuery query = new OrganizationQuery();
 *        query.setOrgName("邱");
 *    </pre>
 * </p>
 *
 */
public class OrganizationQuery extends ValueMap {

    /**
     * Only the first seven keys are private; PARENT_IDS and TITLE are public, so other code can
     * read or write those two conditions by key directly on the map.
     */
    private static final String IS_DRILL ="isDrill";//下钻查询

    private static final String ORG_IDS ="orgIds";//通过id查

    private static final String ORG_NAME ="orgName";

    private static final String ORG_CODE ="orgCode";

    private static final String SHORT_NAME ="shortName";

    private static final String ORG_TYPE ="orgType";

    private static final String ORG_NATURE ="orgNature";

    public static final String PARENT_IDS="parentIds";

    public static final String TITLE = "title";

    public OrganizationQuery(){

    }

    /**
     * Copies every entry of the given ValueMap into this new, empty query; the values themselves
     * are shared, not cloned.
     */
    public OrganizationQuery(ValueMap valueMap) {
        super.putAll(valueMap);
    }

    public OrganizationQuery(Map<String, Object> map) {
        super(map);
    }

    public void setOrgIds(Integer[] orgIds){
        super.setValue(ORG_IDS, orgIds);
    }
    public Integer[] getOrgIds(){
        // The cast to Integer[] holds only if getValueAsArray returns an array built with the
        // requested element class; otherwise it fails with ClassCastException.
        return (Integer[]) super.getValueAsArray(ORG_IDS,Integer.class);
    }
    public void setOrgName(String orgName){
        super.setValue(ORG_NAME, orgName);
    }

    public String getOrgName(){
       return super.getValueAsString(ORG_NAME);
    }

    public void setOrgCode(String orgCode){
        super.setValue(ORG_CODE, orgCode);
    }

    public String getOrgCode(){
        return super.getValueAsString(ORG_CODE);
    }

    public void setOrgType(String orgType){
        super.setValue(ORG_TYPE, orgType);
    }

    public String getOrgType(){
        return super.getValueAsString(ORG_TYPE);
    }

    public void setOrgNature(String orgNature){
        super.setValue(ORG_NATURE, orgNature);
    }

    public String getOrgNature(){
        return super.getValueAsString(ORG_NATURE);
    }

    public void setShortName(String shortName){
        super.setValue(SHORT_NAME, shortName);
    }

    public String getShortName(){
        return super.getValueAsString(SHORT_NAME);
    }

    public void setIsDrill(boolean isDrill){
        super.setValue(IS_DRILL, isDrill);
    }

    public boolean getIsDrill(){
        return super.getValueAsBoolean(IS_DRILL);
    }

    public void setParentIds(String[] parentIds){
        super.setValue(PARENT_IDS, parentIds);
    }

    public String[] getParentIds(){
        return (String[]) super.getValueAsArray(PARENT_IDS,String.class);
    }

    public void setTitle(String title){
        super.setValue(TITLE, title);
    }

    public String getTitle(){
        return super.getValueAsString(TITLE);
    }

}
