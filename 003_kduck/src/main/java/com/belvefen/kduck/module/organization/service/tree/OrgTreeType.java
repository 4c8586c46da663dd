/*
 * Enumerates four constants that tag a kind of asynchronous tree search.
 */
package com.belvefen.kduck.module.organization.service.tree;

/**
 * 异步树搜索类型
 *
 */
public enum OrgTreeType {
    ORG, ORG_POST, ORG_USER, ORG_POST_USER;
}
