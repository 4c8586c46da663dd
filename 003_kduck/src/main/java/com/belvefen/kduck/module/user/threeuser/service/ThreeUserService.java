/*
 * Declares the operations for granting users the three role types, listing holders and candidates,
 * changing or removing grants, and labeling the types.
 */
package com.belvefen.kduck.module.user.threeuser.service;

import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;

import java.util.List;

public interface ThreeUserService {

    /**
     * Here ids are user ids; removeById and updateThreeUser take role-user link ids instead.
     */
    void save(ThreeUserType threeUserType,String[] ids);

    void removeById(String[] threeUserIds);

    List<ThreeUser> listThreeUser(ThreeUserQuery threeUserQuery, Page page);

    List<User> listAddUser(ThreeUserQuery userQuery, Page page);

    void updateThreeUser(ThreeUserType threeUserType,String roleUserId,String userId);

    ValueMap getThreeUserType();

    List<ThreeUser> findThreeUserByUserId(String userId);
}
