/*
 * Manages the three role types through role-user links. save and updateThreeUser first run
 * existRoleUser to reject conflicts, then write through RoleUserService; save also gives each new
 * link a scope with organ "-1", which removeById deletes together with the links. listThreeUser
 * and listAddUser run the query classes through DefaultService, then attach comma-joined
 * organization names fetched in one batch. Auditor and system manager exclude each other, while
 * security secret clashes only with itself.
 */
package com.belvefen.kduck.module.user.threeuser.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.organization.service.OrgUserService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.role.service.Role;
import com.belvefen.kduck.module.role.service.RoleService;
import com.belvefen.kduck.module.role.service.RoleUserService;
import com.belvefen.kduck.module.scope.service.ManagerType;
import com.belvefen.kduck.module.scope.service.ScopeOrgan;
import com.belvefen.kduck.module.scope.service.ScopeService;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.module.user.threeuser.query.AddUserQuery;
import com.belvefen.kduck.module.user.threeuser.query.ThreeUserListQuery;
import com.belvefen.kduck.module.user.threeuser.query.UserAndAccountQuery;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUser;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserQuery;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserService;
import com.belvefen.kduck.module.user.threeuser.service.ThreeUserType;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class ThreeUserServiceImpl extends DefaultService implements ThreeUserService {

    @Autowired
    private RoleUserService roleUserService;
    @Autowired
    private RoleService roleService;
    @Autowired
    private OrgUserService orgUserService;
    @Autowired
    private UserService userService;
    @Autowired
    private ScopeService scopeService;

    @Override
    @Transactional
    public void save(ThreeUserType userType, String[] userIds) {

        // Holds the role codes a user must not already have. Example: saving SYSTEM_MANAGER checks
        // SYSTEM_MANAGER and SECURITY_AUDITOR, so a current auditor is refused; SECURITY_SECRET
        // checks only itself.
        List<ThreeUserType> checkType = new LinkedList<>();

        checkType.add(userType);
        if(userType.equals(ThreeUserType.SECURITY_AUDITOR)){
            checkType.add(ThreeUserType.SYSTEM_MANAGER);
        }else if(userType.equals(ThreeUserType.SYSTEM_MANAGER)){
            checkType.add(ThreeUserType.SECURITY_AUDITOR);
        }

        // With no roleUserId any match counts, so one conflicting user rejects the whole batch
        // before anything is written.
        if(existRoleUser(checkType,null,userIds)){
            throw new RuntimeException("添加失败，添加的用户角色有冲突!");
        }
        // saveRoleUser gets toString and getByCode gets name; for this enum both give the constant
        // name.
        roleUserService.saveRoleUser(userType.toString(),userIds);

        Role role = roleService.getByCode(userType.name());
        for(String userId:userIds){
            // The link id is read back after saving, so this loop must run after saveRoleUser; it
            // becomes the manager id of the scope.
            String roleUserId = roleUserService.getRoleUserId(role.getRoleId(),userId);
            User user = userService.getUser(userId);
            // The same "-1" organ id is what removeById deletes, so the two must stay in step.
            ScopeOrgan scopeOrgan = new ScopeOrgan("-1","");

            scopeService.addScopeByManager(roleUserId,user.getUserName(),new ScopeOrgan[]{scopeOrgan}, ManagerType.role_user,true);
        }
    }

    @Override
    @Transactional
    public void removeById(String[] threeUserIds) {
        // The ids are role-user link ids; the scope delete uses them as the manager ids that save
        // registered.
        roleUserService.removeById(threeUserIds);
        scopeService.deleteScope(new String[]{"-1"}, threeUserIds);
    }

    @Override
    public List<ThreeUser> listThreeUser(ThreeUserQuery threeUserQuery, Page page) {

        // threeUserType is not copied here; it becomes the roleCode array below.
        Map<String,Object> map = ParamMap.create("userName",threeUserQuery.getUserName())
                .set("userType",threeUserQuery.getUserType())
                .set("orgName",threeUserQuery.getOrgName())
                .set("accountName",threeUserQuery.getAccountName())
                .set("accountState",threeUserQuery.getAccountState()).toMap();

        // isEmpty is true for null or empty text. Example: empty gives all three codes, while
        // "SECURITY_SECRET" gives a one-element array.
        if(StringUtils.isEmpty(threeUserQuery.getThreeUserType())){
            map.put("roleCode",new String[]{ThreeUserType.SECURITY_AUDITOR.toString(),ThreeUserType.SECURITY_SECRET.toString(),ThreeUserType.SYSTEM_MANAGER.toString()});
        }else{
            map.put("roleCode",new String[]{threeUserQuery.getThreeUserType().toString()});
        }

        ValueMapList list = super.list(super.getQuery(ThreeUserListQuery.class,map),page);

        List<ThreeUser> result = list.stream().map(item -> new ThreeUser(item)).collect(Collectors.toList());
        // Returning early skips the organization lookup with an empty id array.
        if(result.isEmpty()){
            return Collections.emptyList();
        }
        List<String> userIds = result.stream().map(item -> item.get("userId").toString()).collect(Collectors.toList());
        List<Organization> orgList = orgUserService.listByUserIds(userIds.toArray(new String[0]));

        // Each row scans the whole organization list, matching on userId; a user in organizations
        // A and B gets orgName "A,B", and a user in none keeps the row's value.
        result.forEach(item->{
            List<Organization> orgs = orgList.stream().filter(org -> org.get("userId").toString().equals(item.get("userId").toString())).collect(Collectors.toList());
            if(!orgs.isEmpty()){
                item.setOrgName(String.join(",",orgs.stream().map(Organization::getOrgName).collect(Collectors.toList())));
            }
        });

        return result;
    }

    @Override
    public List<User> listAddUser(ThreeUserQuery userQuery, Page page) {

        Map<String,Object> map = ParamMap.create().toMap();

        // getThreeUserType must be set, since equals is called on it and null would throw
        // NullPointerException. For SECURITY_SECRET only its current holders are excluded; for
        // auditor or manager the holders of either are excluded, mirroring the conflict rule in
        // save.
        if(!userQuery.getThreeUserType().equals(ThreeUserType.SECURITY_AUDITOR.toString()) && !userQuery.getThreeUserType().equals(ThreeUserType.SYSTEM_MANAGER.toString())){
            map.put("excetionType", new String[]{userQuery.getThreeUserType()});
        }else{
            map.put("excetionType",new String[]{ThreeUserType.SECURITY_AUDITOR.toString(),ThreeUserType.SYSTEM_MANAGER.toString()});
        }

        // Unpaged, because every matching link is needed to build the full exclusion list before
        // the paged query runs.
        ValueMapList list = super.list(super.getQuery(AddUserQuery.class, map));

        List<String> exceptionUserIds = list.stream().map(item -> item.getValueAsString("userId")).collect(Collectors.toList());

        Map<String,Object> paramMap = ParamMap.create("exceptionUserIds",exceptionUserIds)
                .set("orgName",userQuery.getOrgName())
                .set("userName",userQuery.getUserName())
                .set("userType",userQuery.getUserType())
                .set("accountName",userQuery.getAccountName())
                .set("accountState",userQuery.getAccountState()).toMap();

        // Only this second query is paged, so the page counts candidates, not excluded users.
        ValueMapList valueMapList = super.list(super.getQuery(UserAndAccountQuery.class,paramMap),page);

        List<User> userList = valueMapList.stream().map(item -> new User(item)).collect(Collectors.toList());

        if(userList.isEmpty()){
            return Collections.emptyList();
        }

        // Same batch organization lookup and join as in listThreeUser, written through setValue on
        // each User.
        List<String> userIds = userList.stream().map(User::getUserId).collect(Collectors.toList());
        List<Organization> orgList = orgUserService.listByUserIds(userIds.toArray(new String[0]));

        userList.forEach(item->{
            List<Organization> orgs = orgList.stream().filter(org -> org.get("userId").toString().equals(item.get("userId").toString())).collect(Collectors.toList());
            if(!orgs.isEmpty()){
                item.setValue("orgName",String.join(",",orgs.stream().map(Organization::getOrgName).collect(Collectors.toList())));
            }
        });

        return userList;
    }


    /**
     * Returns true when a conflict exists. It finds the existing links of the given users to roles
     * whose code is in userType; no rows means no conflict.
     */
    private boolean existRoleUser(List<ThreeUserType> userType,String roleUserId, String[] userIds) {
        boolean result = false;
        Map<String, Object> map = ParamMap.create("userIds",userIds).set("userType",userType.stream().map(x->x.toString()).toArray(String[]::new)).toMap();
        BeanEntityDef ruleDef = super.getEntityDef("k_role");
        BeanEntityDef roleUserDef = super.getEntityDef("k_role_user");
        BeanEntityDef userDef = super.getEntityDef("k_user");

        SelectBuilder builder = new SelectBuilder(map);
        builder.bindFields("kUser",userDef.getFieldList())
                .bindFields("roleUser",roleUserDef.getFieldList())
                .bindFields("role",ruleDef.getFieldList());

        // The inner join on role after the left join still drops users with no link, so only real
        // grants come back.
        builder.from("kUser",userDef)
                .leftJoinOn("roleUser",roleUserDef,"userId")
                .innerJoinOn("role",ruleDef,"roleId");

        builder.where("kUser.USER_ID", ConditionBuilder.ConditionType.IN, "userIds")
                .and("role.ROLE_CODE",ConditionBuilder.ConditionType.IN,"userType");

        ValueMapList list = super.list(builder.build());

        if(list == null || list.isEmpty()){
            return result;
        }

        // When editing, a match on the edited role-user record itself is not a conflict
        if(roleUserId != null){
            // Example: editing link R1 where the rows are R1 alone gives false, so the edit
            // passes; rows R2 and R3 without R1 give true. The cast picks String.valueOf(Object).
            result = list.getValueList("roleUserId").stream().allMatch(x -> !String.valueOf((Object) x).equals(roleUserId));
        }else{
            result = true;
        }

        return result;

    }

    @Override
    public void updateThreeUser(ThreeUserType threeUserType, String roleUserId, String userId) {
        // The target role is fetched before the conflict check but used only after it.
        Role role = roleService.getByCode(threeUserType.toString());

        List<ThreeUserType> checkTypes = new LinkedList<>();
        checkTypes.add(threeUserType);
        if(threeUserType.equals(ThreeUserType.SECURITY_AUDITOR)){
            checkTypes.add(ThreeUserType.SYSTEM_MANAGER);
        }else if(threeUserType.equals(ThreeUserType.SYSTEM_MANAGER)){
            checkTypes.add(ThreeUserType.SECURITY_AUDITOR);
        }
        // Same conflict types as save; the single user is wrapped in an array for the shared
        // check.
        if(existRoleUser(checkTypes,roleUserId,new String[]{userId})){
            throw new RuntimeException("编辑失败，角色重复或冲突!");
        }

        // Only the link's role id changes; unlike save, no scope call is made here.
        roleUserService.updateRoleUser(roleUserId,role.getRoleId());
    }

    @Override
    public ValueMap getThreeUserType() {
        // Keys are constant names and values are the Chinese display labels.
        ValueMap result = new ValueMap();
        result.put(ThreeUserType.SECURITY_AUDITOR.toString(),"安全审计员");
        result.put(ThreeUserType.SECURITY_SECRET.toString(),"安全保密员");
        result.put(ThreeUserType.SYSTEM_MANAGER.toString(),"系统管理员");
        return result;
    }

    @Override
    public List<ThreeUser> findThreeUserByUserId(String userId) {
        // Always restricts to the three codes, so other roles this user holds are not returned;
        // the result is unpaged and lacks the organization names that listThreeUser adds.
        Map<String,Object> paramsMap = ParamMap.create("userId",userId)
                .set("roleCode",new String[]{ThreeUserType.SECURITY_AUDITOR.toString(),ThreeUserType.SECURITY_SECRET.toString(),ThreeUserType.SYSTEM_MANAGER.toString()}).toMap();
        ValueMapList list = super.list(super.getQuery(ThreeUserListQuery.class, paramsMap));
        List<ThreeUser> result = list.stream().map(item -> new ThreeUser(item)).collect(Collectors.toList());
        return result;
    }
}
