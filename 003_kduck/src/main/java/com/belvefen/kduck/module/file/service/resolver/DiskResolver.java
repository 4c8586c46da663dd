package com.belvefen.kduck.module.file.service.resolver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.config.bean.DiskStorageConfigBean;
import com.belvefen.kduck.module.file.service.RuleResolver;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("DiskResolver")
public class DiskResolver implements RuleResolver {

    @Autowired
    @Qualifier("DiskStorage")
    private FileStorage<DiskStorageConfigBean> diskStorage;

    @Override
    public FileStorage resolver(String configJson) {
        ObjectMapper objectMapper = new ObjectMapper();
        DiskStorageConfigBean diskStorageConfigBean = null;
        try {
            diskStorageConfigBean = objectMapper.readValue(configJson, DiskStorageConfigBean.class);
            // The config is written onto the shared DiskStorage bean. The storage returned
            // reflects whichever call set it last.
            diskStorage.setConfigBean(diskStorageConfigBean);
        } catch (IOException e) {
            // Malformed or mismatched config JSON surfaces as an unchecked exception.
            throw new RuntimeException("配置规则转换异常！", e);
        }
        return diskStorage;
    }

}
