package com.belvefen.kduck.module.utils;

import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;

import java.io.Serializable;

import org.springframework.util.StringUtils;

/**
 * 拖动排序：把 source 移到 target 的位置，同级中排在其后的记录顺延。
 * <ul>
 * <li>target 为空：source 排到同级第一（同级 ORDER_NUM &gt;= 0 的全部加 1，source 为 0）；</li>
 * <li>上移（source 的序号为空或大于 target 的序号）：同级 ORDER_NUM &gt;= target 序号的加 1，source 取 target 的序号；</li>
 * <li>下移：同级 ORDER_NUM &gt; target 序号的加 1，source 取 target 序号 + 1。</li>
 * </ul>
 */
public final class UpdateOrderUtils {

    private UpdateOrderUtils() {
    }

    public static <T> void updateOrder(String sourceId, String targetId, OrderExecutor<T> executor) {
        T source = executor.getObject(sourceId);
        if (!StringUtils.hasText(targetId)) {
            executor.updateTarget(executor.getParentId(source), 0, ConditionBuilder.ConditionType.GREATER_OR_EQUALS);
            executor.updateSource(sourceId, 0);
            return;
        }
        T target = executor.getObject(targetId);
        Integer sourceOrder = executor.getOrder(source);
        Integer targetOrder = executor.getOrder(target);
        if (targetOrder == null) {
            targetOrder = 0;
        }
        String parentId = executor.getParentId(target);
        if (sourceOrder == null || sourceOrder > targetOrder) {
            executor.updateTarget(parentId, targetOrder, ConditionBuilder.ConditionType.GREATER_OR_EQUALS);
            executor.updateSource(sourceId, targetOrder);
        } else {
            executor.updateTarget(parentId, targetOrder, ConditionBuilder.ConditionType.GREATER);
            executor.updateSource(sourceId, targetOrder + 1);
        }
    }

    /**
     * 排序时对具体数据的读写。
     */
    public interface OrderExecutor<T> {

        T getObject(Serializable id);

        Integer getOrder(T obj);

        String getParentId(T obj);

        /**
         * 同一父节点下 ORDER_NUM 满足 conditionType 与 order 比较的记录序号加 1。
         */
        void updateTarget(String parentId, Integer order, ConditionBuilder.ConditionType conditionType);

        void updateSource(String sourceId, Integer orderNum);
    }
}
