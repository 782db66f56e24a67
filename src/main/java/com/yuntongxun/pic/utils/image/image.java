/*
 * Serves the local image folder over HTTP, so files stored under /app/pic/ can be fetched at URLs
 * beginning with /pic/.
 */
package com.yuntongxun.pic.utils.image;

import java.io.File;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 外在资源路径
 */
@Configuration
public class image extends WebMvcConfigurerAdapter {
    public static final String separator = File.separator;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The "file:" prefix reads from the filesystem, so a request for /pic/preview/a.jpg
        // returns /app/pic/preview/a.jpg.
        registry.addResourceHandler("/pic/**").addResourceLocations("file:/app/pic/");
    }
}
