package com.belvefen.kduck.domain.todoconfig.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.domain.todoconfig.entity.TodoConfig;
import com.belvefen.kduck.domain.todoconfig.repository.po.TodoConfigPo;
import com.belvefen.kduck.domain.todoconfig.repository.query.TodoConfigQuery;
import com.belvefen.kduck.domain.todoconfig.service.TodoConfigDomainService;
import com.belvefen.kduck.domain.todoconfig.service.TodoConfigFactory;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TodoConfigDomainServiceImpl extends DefaultService implements TodoConfigDomainService {


    @Override
    public String addTodoConfig(TodoConfig todoConfig) throws Exception {

        // Passing null as the id means any existing record with this code counts, so adding a code
        // that is already present fails before anything is written.
        boolean exist = verifyConfigCode(null, todoConfig.getItemCode());
        if(exist){
            throw new RuntimeException("配置编码重复：" + todoConfig.getItemCode());
        }

        TodoConfigPo todoConfigPo = TodoConfigFactory.getTodoConfigPo(todoConfig);
        super.add("K_TODO_CONFIG", todoConfigPo);

        // Copies the id held by the PO after super.add back onto the caller's entity, so both the
        // return value and the entity carry it.
        todoConfig.setConfigId(todoConfigPo.getConfigId());

        return todoConfigPo.getConfigId();
    }

    @Override
    public void updateTodoConfig(TodoConfig todoConfig) throws Exception {

        // The record's own id is excluded, so re-saving a config with its unchanged code passes;
        // for example, id "7" with code "A" fails only when a record other than "7" holds "A".
        boolean exist = verifyConfigCode(todoConfig.getConfigId(), todoConfig.getItemCode());
        if(exist){
            throw new RuntimeException("配置编码重复：" + todoConfig.getItemCode());
        }

        TodoConfigPo todoConfigPo = TodoConfigFactory.getTodoConfigPo(todoConfig);
        // the item code is left unchanged on update
        todoConfigPo.remove("itemCode");
        super.update("K_TODO_CONFIG", todoConfigPo);
    }

    @Override
    public void deleteTodoConfig(String[] ids) {
        super.delete("K_TODO_CONFIG", ids);
    }

    @Override
    public TodoConfig getTodoConfig(String configId) {
        // Returns null when no row matches configId, and that null is passed on to the caller.
        TodoConfigPo configPo = super.getForBean("K_TODO_CONFIG", configId, TodoConfigPo::new);
        if(configPo == null){
            return null;
        }
        return TodoConfigFactory.getTodoConfig(configPo);
    }

    @Override
    public List<TodoConfig> listTodoConfig(Page page) {

        // The empty parameter map sets no filter, so only the page limits which rows are returned.
        QuerySupport query = super.getQuery(TodoConfigQuery.class, Collections.emptyMap());
        List<TodoConfigPo> configPoList = super.listForBean(query, page, TodoConfigPo::new);

        return TodoConfigFactory.getTodoConfigList(configPoList);
    }

    @Override
    public boolean verifyConfigCode(String configId, String code) {
        ParamMap.Param param = ParamMap.create("itemCode", code);

        QuerySupport query = super.getQuery(TodoConfigQuery.class, param.toMap());
        List<TodoConfigPo> todoConfigPos = super.listForBean(query, TodoConfigPo::new);

        // a config with the same code other than the given one counts as a duplicate
        TodoConfigPo todoConfigPo = todoConfigPos.stream().filter(p -> configId == null || !p.getConfigId().equals(configId))
                .findFirst().orElse(null);

        return todoConfigPo != null;
    }

    @Override
    public TodoConfig getTodoConfigByCode(String itemCode) {
        // Only enabled configs match, so a disabled config with this code yields null.
        ParamMap.Param param = ParamMap.create("itemCode", itemCode)
                .set("isEnabled", true);
        QuerySupport query = super.getQuery(TodoConfigQuery.class, param.toMap());
        List<TodoConfigPo> todoConfigPos = super.listForBean(query, TodoConfigPo::new);

        // If several records match, the first one in the query's result order is used.
        TodoConfigPo todoConfigPo = todoConfigPos.stream().findFirst().orElse(null);

        return todoConfigPo == null ? null : TodoConfigFactory.getTodoConfig(todoConfigPo);
    }

    @Override
    public void updateEnabled(String configId, boolean isEnabled) {
        // Builds a PO holding only the id and the enabled flag rather than loading the existing
        // record first.
        TodoConfigPo configPo = new TodoConfigPo();
        configPo.setConfigId(configId);
        configPo.setIsEnabled(isEnabled);
        super.update("K_TODO_CONFIG", configPo);
    }
}
