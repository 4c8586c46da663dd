/*
 * Organization post held as a ValueMap. Only positionId has a typed getter and postUserList a
 * typed setter, and the other keys named in the class comment are read and written as plain map
 * entries.
 */
package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.List;
import java.util.Map;

/**
 * 基准岗位所在的机构岗位：orgId、orgName、orgCode、orgType、positionId、benchmarkId、positionName，
 * 以及岗位人员postUserList
 */
public class OrganizaitonPost extends ValueMap {

    private static final String POSITION_ID = "positionId";
    private static final String POST_USER_LIST = "postUserList";

    public OrganizaitonPost() {
    }

    public OrganizaitonPost(Map<String, Object> values) {
        super(values);
    }

    public String getPositionId() {
        return super.getValueAsString(POSITION_ID);
    }

    public void setPostUserList(List<PositionUser> postUserList) {
        super.setValue(POST_USER_LIST, postUserList);
    }
}
