/*
 * Manages storage rule rows in k_file_define through DefaultService and its SQL builders. A rule's
 * config is never edited in place. updateConfig voids the row and adds a copy that points back to
 * it, and listHistory walks those back-links. updateConfig and updateDefault each run their two
 * writes in one transaction, so either both writes take effect or neither does.
 */
package com.belvefen.kduck.module.file.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.module.file.service.FileDefine;
import com.belvefen.kduck.module.file.service.FileDefineService;
import com.belvefen.kduck.service.DefaultService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FileDefineServiceImpl extends DefaultService implements FileDefineService {

    private static final String CODE_FILE_DEFINE = "k_file_define";

    @Override
    public List<FileDefine> listFileDefine(Integer state) {
        BeanEntityDef entityDef = super.getEntityDef(CODE_FILE_DEFINE);
        // addFileDefine passes null here when it works out the next order number.
        Map<String, Object> paramMap = ParamMap.create("state", state).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        // FileNameMatcherImpl tries the rules in this order.
        builder.where("STATE", ConditionBuilder.ConditionType.EQUALS, "state").orderBy().asc("ORDER_NUM");
        return super.listForBean(builder.build(), FileDefine::new);
    }

    @Override
    public List<FileDefine> listHistory(String defineId) {
        List<FileDefine> history = new ArrayList<>();
        // The given rule itself is not added to the list; only its predecessors are.
        FileDefine fileDefine = getFileDefine(defineId);
        // Each pass follows sourceDefineId one link back, newest first. For example, if C has
        // source B and B has source A, listHistory(C) gives [B, A].
        while (fileDefine != null && fileDefine.getSourceDefineId() != null) {
            fileDefine = getFileDefine(fileDefine.getSourceDefineId());
            // If a link points to a missing row, the walk stops without adding that row.
            if (fileDefine != null) {
                history.add(fileDefine);
            }
        }
        return history;
    }

    @Override
    public void addFileDefine(FileDefine fileDefine) {
        // Defaults for a new rule are state 1 (active), default flag 0 and a place after the
        // existing rules.
        if (fileDefine.getState() == null) {
            fileDefine.setState(1);
        }
        if (fileDefine.getDefaultRule() == null) {
            fileDefine.setDefaultRule(0);
        }
        if (fileDefine.getOrderNum() == null) {
            // 新规则排在已有规则之后
            int orderNum = 0;
            // Ends at the highest order plus one whatever the list order. Orders 0, 2, 5 move
            // orderNum through 1, 3, 6; with no rules it stays 0.
            for (FileDefine define : listFileDefine(null)) {
                if (define.getOrderNum() != null && define.getOrderNum() >= orderNum) {
                    orderNum = define.getOrderNum() + 1;
                }
            }
            fileDefine.setOrderNum(orderNum);
        }
        // createTime is always overwritten with the current time.
        fileDefine.setCreateTime(new Date());
        super.add(CODE_FILE_DEFINE, fileDefine);
    }

    @Override
    @Transactional
    public void updateConfig(String defineId, String config) {
        // The source is read before it is voided, so the copy keeps its name, match rule, order,
        // resolver and default flag.
        FileDefine source = getFileDefine(defineId);

        FileDefine voided = new FileDefine();
        voided.setFileDefineId(defineId);
        voided.setState(2);
        // The voided row loses the default flag. The copy keeps the source's flag, so a default
        // rule stays default under its new id.
        voided.setDefaultRule(0);
        super.update(CODE_FILE_DEFINE, voided);

        // The files stored under the old row keep its id and so its config.
        FileDefine fileDefine = new FileDefine(source);
        // Removing the id makes the copy a new row instead of one that carries the voided row's
        // key.
        fileDefine.remove(FileDefine.FILE_DEFINE_ID);
        fileDefine.setFileDefineConfig(config);
        fileDefine.setSourceDefineId(defineId);
        fileDefine.setState(1);
        fileDefine.setCreateTime(new Date());
        super.add(CODE_FILE_DEFINE, fileDefine);
    }

    @Override
    @Transactional
    public void updateDefault(String defineId) {
        BeanEntityDef entityDef = super.getEntityDef(CODE_FILE_DEFINE);
        // isDefault is the value the condition compares DEFAULT_RULE with, and defaultRule carries
        // the value 0 to set, so every row currently flagged 1 is reset.
        Map<String, Object> paramMap = ParamMap.create("defaultRule", 0).set("isDefault", 1).toMap();
        UpdateBuilder updateBuilder = new UpdateBuilder(entityDef, paramMap);
        updateBuilder.where("DEFAULT_RULE", ConditionBuilder.ConditionType.EQUALS, "isDefault");
        super.executeUpdate(updateBuilder.build());

        // Runs after the reset, so the chosen rule ends up the only one flagged; with the steps
        // reversed, the reset would clear it again.
        FileDefine fileDefine = new FileDefine();
        fileDefine.setFileDefineId(defineId);
        fileDefine.setDefaultRule(1);
        super.update(CODE_FILE_DEFINE, fileDefine);
    }

    @Override
    public void updateState(String defineId, Integer state) {
        FileDefine fileDefine = new FileDefine();
        fileDefine.setFileDefineId(defineId);
        fileDefine.setState(state);
        super.update(CODE_FILE_DEFINE, fileDefine);
    }

    @Override
    public FileDefine getFileDefine(String defineId) {
        // Returns null when no row has the id, which also ends listHistory's walk.
        return super.getForBean(CODE_FILE_DEFINE, defineId, FileDefine::new);
    }

    @Override
    public void updateOrder(String id, Integer order) {
        // Other rules are not renumbered, so two rules can end up with the same order value.
        FileDefine fileDefine = new FileDefine();
        fileDefine.setFileDefineId(id);
        fileDefine.setOrderNum(order);
        super.update(CODE_FILE_DEFINE, fileDefine);
    }
}
