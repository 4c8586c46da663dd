package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 机构岗位服务
 */
public interface PositionService {

    /**
     * 添加岗位
     * @param position 岗位
     * @return 1：成功，2：机构下已存在同名岗位
     */
    int addPosition(Position position);

    /**
     * 修改岗位
     * @param positionId 岗位ID
     * @param position 岗位
     * @return 1：成功，2：机构下已存在同名岗位
     */
    int updatePosition(String positionId, Position position);

    /**
     * 删除岗位（岗位下存在用户时抛出异常）
     * @param positionIds 岗位ID
     * @return 1：成功
     */
    int deletePosition(String[] positionIds) throws Exception;

    Position getPosition(String positionId);

    /**
     * 机构下是否存在同名岗位
     * @param orgId 机构ID
     * @param positionName 岗位名称
     * @param positionId 排除的岗位ID（添加时为null）
     */
    boolean exist(String orgId, String positionName, String positionId);

    /**
     * 机构下是否存在岗位
     * @param orgIds 机构ID
     */
    boolean existOrgPost(Serializable[] orgIds);

    void updateOrder(String orgId, String id, Integer order);

    /**
     * 拖拽排序
     * @param sourceId 移动的岗位ID
     * @param targetId 目标位置的岗位ID
     */
    void updateOrder(String sourceId, String targetId);

    List<Position> listPosition(Map paramMap, Page page);

    /**
     * 机构下是否存在其中一个岗位名称
     */
    boolean exist(String orgId, String[] positionNames);

    int batchCopyPosition(String[] destOrgIds, String[] positionIds);

    List<Position> listByPositionIds(String[] positionIds);

    List<Position> listByOrgIds(String[] orgIds);

    void addPositionByBenchmark(String[] benchmarkIds, String[] orgIds) throws Exception;

    List<Position> checkPositionByBenchmark(String[] benchmarkIds, String[] orgIds) throws Exception;

    boolean existInBenchmarkIds(String[] benchmarkIds);

    void deletePositionByOrgIds(String[] orgIds) throws Exception;

    List<TreeNodeUtils.Node<ValueMap>> treeOrgPost(String orgId);

    void updatePostNameByBenchmark(String benchmarkId, String positionName);

    void addBenchmarkPositionByOrgId(String orgId, String orgType);

    void batchAddBenchmarkPosition(List<Organization> organizationList);
}
