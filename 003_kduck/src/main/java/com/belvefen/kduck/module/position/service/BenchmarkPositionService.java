/*
 * Contract for benchmark positions: maintaining and listing them, ordering them, copying
 * permissions between them, listing the organization posts built from them, and issuing them to
 * organizations as positions.
 */
package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;

import java.util.List;

/**
 * 基准岗位服务
 */
public interface BenchmarkPositionService {

    /**
     * 添加基准岗位（同一机构类型下名称重复时抛出异常），添加后基准岗位ID写回参数对象
     */
    void addBenchmarkPosition(BenchmarkPosition benchmarkPosition) throws Exception;

    /**
     * 删除基准岗位（已被机构岗位引用时抛出异常）
     */
    void deleteBenchmarkPosition(String[] ids) throws Exception;

    void updateBenchmarkPosition(BenchmarkPosition benchmarkPosition) throws Exception;

    BenchmarkPosition getBenchmarkPosition(String id);

    List<BenchmarkPosition> listBenchmarkPosition(BenchmarkPositionQuery query, Page page);

    List<ValueMap> listOrgAndUserByBenchmarkPosition(String id);

    /**
     * The two updateOrder overloads differ only in the type of the second parameter, Integer or
     * String, so updateOrder(id, null) fails to compile as ambiguous; cast the null to choose one.
     */
    void updateOrder(String id, Integer orderNum);

    /**
     * 拖拽排序
     * @param sourceId 移动的基准岗位ID
     * @param targetId 目标位置的基准岗位ID
     */
    void updateOrder(String sourceId, String targetId);

    List<BenchmarkPosition> listBenchmarkPositionByIds(String[] ids);

    /**
     * 复制基准岗位的权限
     * @param sourceBenchmarkId 源基准岗位
     * @param distBenchmarkIds 目标基准岗位
     */
    int copyBenchmarkPosition(String sourceBenchmarkId, String[] distBenchmarkIds);

    /**
     * 基准岗位所在的机构、岗位及岗位人员
     */
    List<OrganizaitonPost> listOrgPost(String benchmarkId);

    /**
     * 下发基准岗位到机构
     */
    void initOrganizationPosition(PositionInitParam.PositionInit[] positionInits) throws Exception;
}
