/*
 * Builds a disk storage for a define by parsing the define's config JSON into a
 * DiskStorageConfigBean and setting it on a new DiskStorage.
 */
package com.belvefen.kduck.module.file.service.resolver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.config.bean.DiskStorageConfigBean;
import com.belvefen.kduck.module.file.config.impl.DiskStorage;
import com.belvefen.kduck.module.file.service.RuleResolver;

import java.io.IOException;

import org.springframework.stereotype.Service;

@Service("DiskResolver")
public class DiskResolver implements RuleResolver {

    @Override
    public FileStorage resolver(String configJson) {
        // A new ObjectMapper and a new DiskStorage are created on each call, and nothing is cached
        // between calls.
        ObjectMapper objectMapper = new ObjectMapper();
        DiskStorageConfigBean diskStorageConfigBean = null;
        FileStorage<DiskStorageConfigBean> diskStorage = new DiskStorage();
        try {
            diskStorageConfigBean = objectMapper.readValue(configJson, DiskStorageConfigBean.class);
            // Each call gets its own DiskStorage holding this config, so concurrent requests with
            // other configs do not share one.
            diskStorage.setConfigBean(diskStorageConfigBean);
        } catch (IOException e) {
            // Malformed JSON, or JSON that does not fit the config bean, becomes an unchecked
            // exception. Inside addFile this aborts the transaction after the row insert.
            throw new RuntimeException("配置规则转换异常！", e);
        }
        return diskStorage;
    }

}
