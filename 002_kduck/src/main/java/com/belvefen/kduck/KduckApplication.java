package com.belvefen.kduck;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类：扫描 com.belvefen.kduck 下的全部模块、com.xxl.job.admin 及账号模块 com.kcloud.ms
 */
@SpringBootApplication(scanBasePackages = {"com.belvefen.kduck", "com.xxl.job.admin", "com.kcloud.ms"})
public class KduckApplication {

    public static void main(String[] args) {
        SpringApplication.run(KduckApplication.class, args);
    }
}
