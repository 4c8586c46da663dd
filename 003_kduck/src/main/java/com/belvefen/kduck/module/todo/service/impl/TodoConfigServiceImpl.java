package com.belvefen.kduck.module.todo.service.impl;

import com.belvefen.kduck.domain.todoconfig.entity.TodoConfig;
import com.belvefen.kduck.domain.todoconfig.service.TodoConfigDomainService;
import com.belvefen.kduck.module.todo.entity.BusinessTodoConfig;
import com.belvefen.kduck.module.todo.service.TodoConfigService;
import com.belvefen.kduck.module.todo.service.TodoMessage;
import com.belvefen.kduck.module.todo.service.TodoMessageService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 待办配置操作
 */
@Service
public class TodoConfigServiceImpl extends DefaultService implements TodoConfigService {

    @Autowired
    private TodoConfigDomainService configDomainService;
    @Autowired
    private TodoMessageService todoMessageService;

    /**
     * 添加待办事项配置
     *
     * @param todoConfig 待办事项配置
     * @return 待办事项配置ID
     * @throws Exception 待办事项配置字段信息JSON化异常
     */
    @Override
    @Transactional
    public String addTodoConfig(BusinessTodoConfig todoConfig) throws Exception {
        // 1 保存待办事项配置基本信息
        String configId = configDomainService.addTodoConfig(todoConfig.getTodoConfig());
        // 2 保存待办事项配置消息
        TodoMessage todoMessage = todoConfig.getTodoMessage();
        // The message setting must be present, since its configId is set here from the new
        // configuration's ID to link the two records.
        todoMessage.setConfigId(configId);
        todoMessageService.addTodoMessage(todoMessage);

        return configId;
    }

    /**
     * 更新待办事项配置
     *
     * @param todoConfig 待办事项配置
     * @throws Exception 待办事项配置字段信息JSON化异常
     */
    @Override
    @Transactional
    public void updateTodoConfig(BusinessTodoConfig todoConfig) throws Exception{
        // 1 更新待办事项配置信息
        configDomainService.updateTodoConfig(todoConfig.getTodoConfig());
        // 2 更新消息配置信息
        todoMessageService.updateTodoMessage(todoConfig.getTodoMessage(), todoConfig.getConfigId());
    }

    /**
     * 删除待办事项配置
     *
     * @param configId 待办事项配置ID
     */
    @Override
    @Transactional
    public void deleteTodoConfig(String configId) {
        // 1 删除消息配置信息
        todoMessageService.deleteTodoMessage(configId);
        // 2 删除待办配置项信息
        configDomainService.deleteTodoConfig(new String[]{configId});
    }

    /**
     * 根据ID获取待办事项配置详情
     *
     * @param todoConfigId 待办事项配置ID
     * @return 待办事项配置详情
     */
    @Override
    public BusinessTodoConfig getTodoConfig(String todoConfigId) {
        // 1 获取待办事项配置信息
        TodoConfig todoConfig = configDomainService.getTodoConfig(todoConfigId);
        // 2 获取待办事项消息配置信息
        TodoMessage todoMessage = todoMessageService.getTodoMessage(todoConfigId);
        // The wrapper is built from whatever both lookups returned, without checking either for
        // null.
        BusinessTodoConfig businessTodoConfig = new BusinessTodoConfig(todoConfig, todoMessage);

        return businessTodoConfig;
    }

    /**
     * 获取待办配置事项列表
     *
     * @param page 分页信息
     * @return 待办事项配置列表
     */
    @Override
    public List<BusinessTodoConfig> listTodoConfig(Page page) {
        // 1 获取待办事项配置列表
        List<TodoConfig> todoConfigs = configDomainService.listTodoConfig(page);
        // Returns early, so listTodoMessage is never called with an empty ID array.
        if (todoConfigs.isEmpty()){
            return Collections.emptyList();
        }
        // Collects the IDs of this page only, so the message query is limited to the
        // configurations being returned.
        List<String> configIds = todoConfigs.stream().map(item -> item.getConfigId()).collect(Collectors.toList());
        // 2 获取待办事项配置消息列表
        List<TodoMessage> todoMessages = todoMessageService.listTodoMessage(configIds.toArray(new String[configIds.size()]));

        List<BusinessTodoConfig> businessTodoConfigList = new ArrayList<>();
        for (TodoConfig todoConfig : todoConfigs) {
            // Pairs each configuration with the first message that has the same configId, or with
            // null when none matches. This is a linear scan per configuration, so n configurations
            // and m messages cost up to n×m comparisons.
            businessTodoConfigList.add(new BusinessTodoConfig(todoConfig, todoMessages.stream().filter(item -> item.getConfigId().equals(todoConfig.getConfigId())).findFirst().orElse(null)));
        }
        return businessTodoConfigList;
    }

    @Override
    public BusinessTodoConfig getTodoConfigByCode(String itemCode) {
        TodoConfig todoConfig = configDomainService.getTodoConfigByCode(itemCode);
        TodoMessage todoMessage = null;
        // Unlike getTodoConfig, the message lookup is skipped when no configuration has this code.
        // A wrapper with both parts null is still returned, so callers never get a null
        // BusinessTodoConfig.
        if (todoConfig != null){
            todoMessage = todoMessageService.getTodoMessage(todoConfig.getConfigId());
        }
        return new BusinessTodoConfig(todoConfig, todoMessage);
    }

    /**
     * 校验新增或更新的编码是否与已有编码重复
     * <p>true 未重复</p>
     * <p>false 重复</p>
     *
     * @param configId
     * @param code
     * @return true 编码不重复
     */
    @Override
    public boolean verifyConfigCode(String configId, String code) {
        return configDomainService.verifyConfigCode(configId, code);
    }

    @Override
    public void updateEnabled(String configId, boolean isEnabled) {
        // Only the configuration's enabled flag changes; the message record is left untouched.
        configDomainService.updateEnabled(configId, isEnabled);
    }
}
