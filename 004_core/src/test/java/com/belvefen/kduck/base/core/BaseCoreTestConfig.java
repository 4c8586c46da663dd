package com.belvefen.kduck.base.core;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

/** The core's real beans (DefaultService, entity definitions, ids) over an embedded H2 with a demo table. */
@SpringBootConfiguration
@ComponentScan({"com.belvefen.kduck.dao", "com.belvefen.kduck.service"})
@ImportAutoConfiguration({DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class,
        DataSourceTransactionManagerAutoConfiguration.class})
public class BaseCoreTestConfig {
}
