/*
 * Resolves a database-backed define to the single injected DBStorage bean; the config JSON is
 * ignored.
 */
package com.belvefen.kduck.module.file.service.resolver;

import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.service.RuleResolver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("DBResolver")
public class DBResolver implements RuleResolver {

    @Autowired
    @Qualifier("DBStorage")
    private FileStorage fileStorage;

    @Override
    public FileStorage resolver(String configJson) {
        // Every call returns the same shared instance.
        return fileStorage;
    }

}
