/*
 * Holds who last modified a record and carries its four strings to and from a ValueMap. The map
 * keys use the lastModify prefix while the fields use the modify prefix, so the constants, not the
 * field names, decide the stored names. put writes all four values, nulls included, and
 * newInstance reads them back as strings.
 */
package com.belvefen.kduck.base.core.entity.valueobject;

import com.belvefen.kduck.service.ValueMap;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 修改者信息
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Modifier {

    /**
     * Each key pairs with the field in the same position: lastModifyUserId with modifyUserId, and
     * so on through the org name.
     */
    private static final String PROP_LAST_MODIFY_USER_ID = "lastModifyUserId";
    private static final String PROP_LAST_MODIFY_USER_NAME = "lastModifyUserName";
    private static final String PROP_LAST_MODIFY_ORG_ID = "lastModifyOrgId";
    private static final String PROP_LAST_MODIFY_ORG_NAME = "lastModifyOrgName";

    /**
     * 修改者ID
     */
    private String modifyUserId;
    /**
     * 修改者名称
     */
    private String modifyUserName;
    /**
     * 修改者单位ID
     */
    private String modifyOrgId;
    /**
     * 修改者单位名称
     */
    private String modifyOrgName;

    public void put(ValueMap valueMap){
        valueMap.put(PROP_LAST_MODIFY_USER_ID, getModifyUserId());
        valueMap.put(PROP_LAST_MODIFY_USER_NAME, getModifyUserName());
        valueMap.put(PROP_LAST_MODIFY_ORG_ID, getModifyOrgId());
        valueMap.put(PROP_LAST_MODIFY_ORG_NAME, getModifyOrgName());
    }

    /**
     * Non-null values of any type pass through String.valueOf; absent keys leave fields null, so
     * an empty map yields an instance with every field null.
     */
    public static Modifier newInstance(ValueMap valueMap){
        Modifier modifier = new Modifier();
        Object modifyUserId = valueMap.get(PROP_LAST_MODIFY_USER_ID);
        Object modifyUserName = valueMap.get(PROP_LAST_MODIFY_USER_NAME);
        Object modifyOrgId = valueMap.get(PROP_LAST_MODIFY_ORG_ID);
        Object modifyOrgName = valueMap.get(PROP_LAST_MODIFY_ORG_NAME);

        if(modifyUserId != null){
            modifier.setModifyUserId(String.valueOf(modifyUserId));
        }
        if(modifyUserName != null){
            modifier.setModifyUserName(String.valueOf(modifyUserName));
        }
        if(modifyOrgId != null){
            modifier.setModifyOrgId(String.valueOf(modifyOrgId));
        }
        if(modifyOrgName != null){
            modifier.setModifyOrgName(String.valueOf(modifyOrgName));
        }

        return modifier;
    }
}
