package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.module.position.service.exception.ExceptionDesription;

import java.util.List;
import java.util.Map;

/**
 * 机构基准岗位人员初始化（模板导出、导入）
 */
public interface OrganizationBenchmarkPostInitService {

    /**
     * 职位类型：编码 -> 名称（1 主职，2 借调，3 挂职）
     */
    Map<String, String> getPositionTypeMap();

    /**
     * 机构及其基准岗位生成的岗位
     */
    List<BenchmarkPostUser> listOrganizationBenchmarkPost(Map<String, Object> paramMap);

    /**
     * 校验导入的数据，返回问题列表（无问题时为空列表）
     */
    List<ExceptionDesription> formatPostUsers(List<BenchmarkPostUser> benchmarkPostUsers);

    /**
     * 保存导入的岗位人员
     */
    void addBenchmarkPostUser(List<BenchmarkPostUser> benchmarkPostUsers);
}
