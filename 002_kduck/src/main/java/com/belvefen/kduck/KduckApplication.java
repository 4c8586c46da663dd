package com.belvefen.kduck;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类：扫描 com.belvefen.kduck 下的全部模块及 com.xxl.job.admin
 */
@SpringBootApplication(scanBasePackages = {"com.belvefen.kduck", "com.xxl.job.admin"})
public class KduckApplication {

    public static void main(String[] args) {
        SpringApplication.run(KduckApplication.class, args);
    }
}
