package com.belvefen.kduck.module.todo.service;

import com.belvefen.kduck.module.todo.entity.BusinessTodoConfig;
import com.belvefen.kduck.service.Page;

import java.util.List;

/**
 * 待办事项配置服务
 */
public interface TodoConfigService {

	/**
	 * 添加待办事项配置
	 *
	 * @param todoConfig 待办事项配置
	 * @return 待办事项配置ID
	 * @throws Exception 待办事项配置字段信息JSON化异常
	 */
	String addTodoConfig(BusinessTodoConfig todoConfig) throws Exception;

	/**
	 * 更新待办事项配置
	 *
	 * @param todoConfig 待办事项配置
	 * @throws Exception 待办事项配置字段信息JSON化异常
	 */
	void updateTodoConfig(BusinessTodoConfig todoConfig) throws Exception;

	/**
	 * 删除待办事项配置
	 *
	 * @param configId 待办事项配置ID
	 */
	void deleteTodoConfig(String configId);

	/**
	 * 根据ID获取待办事项配置详情
	 *
	 * @param configId 待办事项配置ID
	 * @return 待办事项配置详情
	 */
	BusinessTodoConfig getTodoConfig(String configId);

	/**
	 * 获取待办配置事项列表
	 *
	 * @param page 分页信息
	 * @return 待办事项配置列表
	 */
	List<BusinessTodoConfig> listTodoConfig(Page page);

	/**
	 * 根据待办事项编码获取待办事项配置信息
	 */
	BusinessTodoConfig getTodoConfigByCode(String code);

	/**
	 * 校验新增或更新的编码是否与已有编码重复
	 * <p>true 未重复</p>
	 * <p>false 重复</p>
	 *
	 * @param configId
	 * @param code
	 * @return true 编码不重复
	 */
	boolean verifyConfigCode(String configId, String code);
    /**
     * Sets the enabled flag of one configuration. The implementation forwards both arguments
     * unchanged to the domain service, so this layer does not check that the ID exists.
     */
    void updateEnabled(String configId, boolean isEnabled);
}
