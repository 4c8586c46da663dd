package com.belvefen.kduck.module.position.tree.web.json.pack3;

import com.belvefen.kduck.module.position.tree.web.json.pack1.GetTreeResponse;

/**
 * 机构岗位树详情JSON数据包：与树的顶层节点（pack1）同构
 */
public class GetDetailResponse extends GetTreeResponse {
}
