/*
 * Map-backed record: its columns are entries of the inherited ValueMap rather than Java fields,
 * and the second constructor passes an existing map to ValueMap.
 */
package com.belvefen.kduck.module.resource.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 资源操作（K_RESOURCE_OPERATE）：operateId、resourceId、operateName、operateCode、operatePath、
 * method、isEnable
 */
public class ResourceOperate extends ValueMap {

    public ResourceOperate() {
    }

    public ResourceOperate(Map<String, Object> values) {
        super(values);
    }
}
