/*
 * Starts the Spring Boot application with scheduling switched on, so cron-annotated beans in the
 * context run on their timers.
 */
package com.yuntongxun.pic;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 启动类
 */
@SpringBootApplication
@EnableScheduling
public class PicApplication {

    public static void main(String[] args) {
        SpringApplication.run(PicApplication.class, args);
    }
}
