package com.belvefen.kduck.domain.todoconfig.service;

import com.belvefen.kduck.domain.todoconfig.entity.TodoConfig;
import com.belvefen.kduck.remote.annotation.ProxyService;
import com.belvefen.kduck.service.Page;

import java.util.List;

@ProxyService(serviceName = "todoConfig")
public interface TodoConfigDomainService {

    public static final String CODE_TODO_CONFIG = "K_TODO_CONFIG";

    /**
     * Add and update declare Exception, so callers must handle or declare it.
     */
    String addTodoConfig(TodoConfig config) throws Exception;

    void updateTodoConfig(TodoConfig config) throws Exception;

    void deleteTodoConfig(String[] configIds);

    TodoConfig getTodoConfig(String configId);

    TodoConfig getTodoConfigByCode(String code);

    List<TodoConfig> listTodoConfig(Page page);

    boolean verifyConfigCode(String configId, String code);

    void updateEnabled(String configId, boolean enabled);

}
