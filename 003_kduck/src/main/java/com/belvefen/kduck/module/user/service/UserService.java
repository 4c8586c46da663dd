package com.belvefen.kduck.module.user.service;

import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

/**
 * 用户服务
 */
public interface UserService {

    /**
     * 添加用户，并按规则分配账号
     * @param user 用户
     */
    void addUserAndAssignAccount(User user);

    /**
     * 删除用户
     * @param ids 用户ID
     */
    void deleteUser(String[] ids);

    /**
     * 修改用户
     * @param user 用户（state：账号状态）
     * @param updateAccount 是否同时修改账号信息
     */
    void updateUserAndAccount(User user, boolean updateAccount);

    /**
     * 获取用户
     * @param userId 用户ID
     * @return 用户，不存在返回null
     */
    User getUser(String userId);

    /**
     * 用户列表
     * @param paramMap 查询条件
     * @param page 分页参数
     * @return 用户列表
     */
    List<User> listUser(Map<String, Object> paramMap, Page page);

    /**
     * 判断手机号或邮箱是否已被其他用户使用
     * @param attrName phone、email
     * @param attrValue 检测的值
     * @param userId 被检测的用户ID（添加时为空）
     * @return true：存在
     */
    boolean existUser(String attrName, String attrValue, String userId);
}
