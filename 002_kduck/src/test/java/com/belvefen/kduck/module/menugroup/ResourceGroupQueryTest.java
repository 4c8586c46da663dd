/*
 * Runs ResourceGroupQuery through DefaultService on the running application and checks its filters
 * on group types, group code and an excluded id. The class is not transactional, so filters
 * removes the row it adds in a finally block.
 */
package com.belvefen.kduck.module.menugroup;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.module.menugroup.service.query.ResourceGroupQuery;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The resource group query and the system groups, booting the whole program
 * (same context as the MockMvc tests).
 */
class ResourceGroupQueryTest extends SignInTestSupport {

    @Autowired
    private DefaultService defaultService;

    /**
     * Builds the query from the parameter map and lists every matching row.
     */
    private ValueMapList groups(Map<String, Object> params) {
        return defaultService.list(defaultService.getQuery(ResourceGroupQuery.class, params));
    }

    @Test
    void systemGroups() {
        // Types 1 and 2 return view and manage first, in that order.
        ValueMapList groups = groups(ParamMap.create("groupTypes", new Integer[]{1, 2}).toMap());
        assertEquals(Arrays.asList("view", "manage"), groups.getValueList("groupCode").subList(0, 2));
    }

    @Test
    void filters() {
        ValueMap group = new ValueMap();
        group.setValue("groupName", "审核");
        group.setValue("groupCode", "audit_q");
        group.setValue("groupType", 3);
        // add returns the generated key, used from here on as the group id.
        String groupId = defaultService.add("K_RESOURCE_GROUP", group).toString();
        try {
            // The new group has type 3, so a query for types 1 and 2 leaves it out.
            assertFalse(groups(ParamMap.create("groupTypes", new Integer[]{1, 2}).toMap()).getValueList("groupId").contains(groupId));
            assertEquals(Arrays.asList(groupId), groups(ParamMap.create("groupTypes", new Integer[]{3})
                    .set("groupCode", "audit_q").toMap()).getValueList("groupId"));
            assertEquals(1, groups(ParamMap.create("groupCode", "view").toMap()).size());
            // noGroupId excludes that id, so code view with its own id excluded yields no rows.
            assertTrue(groups(ParamMap.create("groupCode", "view").set("noGroupId", "group_view").toMap()).isEmpty());
        } finally {
            // Runs even when an assertion fails, because no transaction rolls this row back.
            defaultService.delete("K_RESOURCE_GROUP", new String[]{groupId});
        }
    }
}
