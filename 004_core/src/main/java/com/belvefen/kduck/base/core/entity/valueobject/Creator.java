/*
 * Holds who created a record and moves its four strings to and from a ValueMap under fixed keys.
 * newInstance reads the keys and turns any non-null value into its string form. put writes all
 * four back, nulls included.
 */
package com.belvefen.kduck.base.core.entity.valueobject;

import com.belvefen.kduck.service.ValueMap;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 创建者信息
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Creator {

    /**
     * Both directions share these keys, so renaming one changes which names stored maps must
     * contain.
     */
    private static final String PROP_CREATE_USER_ID = "createUserId";
    private static final String PROP_CREATE_USER_NAME = "createUserName";
    private static final String PROP_CREATE_ORG_ID = "createOrgId";
    private static final String PROP_CREATE_ORG_NAME = "createOrgName";
    /**
     * 创建者ID
     */
    private String createUserId;
    /**
     * 创建者名称
     */
    private String createUserName;
    /**
     * 创建者单位ID
     */
    private String createOrgId;
    /**
     * 创建者单位名称
     */
    private String createOrgName;

    /**
     * Example: a createUserId stored as the Long 42 becomes the string "42"; a missing key leaves
     * that field null.
     */
    public static Creator newInstance(ValueMap valueMap){
        Creator creator = new Creator();
        Object createUserId = valueMap.get(PROP_CREATE_USER_ID);
        Object createUserName = valueMap.get(PROP_CREATE_USER_NAME);
        Object createOrgId = valueMap.get(PROP_CREATE_ORG_ID);
        Object createOrgName = valueMap.get(PROP_CREATE_ORG_NAME);

        if(createUserId != null){
            creator.setCreateUserId(String.valueOf(createUserId));
        }
        if(createUserName != null){
            creator.setCreateUserName(String.valueOf(createUserName));
        }
        if(createOrgId != null){
            creator.setCreateOrgId(String.valueOf(createOrgId));
        }
        if(createOrgName != null){
            creator.setCreateOrgName(String.valueOf(createOrgName));
        }

        return creator;
    }

    /**
     * Unlike the entity fields in toPO, null values here are written as keys mapped to null,
     * replacing any earlier value.
     */
    public void put(ValueMap valueMap){
        valueMap.put(PROP_CREATE_USER_ID, getCreateUserId());
        valueMap.put(PROP_CREATE_USER_NAME, getCreateUserName());
        valueMap.put(PROP_CREATE_ORG_ID, getCreateOrgId());
        valueMap.put(PROP_CREATE_ORG_NAME, getCreateOrgName());
    }

}
