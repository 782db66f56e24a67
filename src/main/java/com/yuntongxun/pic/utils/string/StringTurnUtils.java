/*
 * Creates, checks and recursively deletes folders on disk through java.io.File and Spring's
 * FileSystemUtils.
 */
package com.yuntongxun.pic.utils.string;

import java.io.File;

import org.springframework.util.FileSystemUtils;

/**
 * 文件夹操作
 */
public class StringTurnUtils {

    public static void CreatFileDir(String path) {
        // mkdirs also creates any missing parents.
        new File(path).mkdirs();
    }

    public static boolean findFileDir(String path) {
        // exists is also true for plain files, not only for folders.
        return new File(path).exists();
    }

    public static void delFileDir(String path) {
        FileSystemUtils.deleteRecursively(new File(path));
    }
}
