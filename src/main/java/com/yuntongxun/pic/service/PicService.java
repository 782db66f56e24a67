/*
 * Contract for saving image bytes to a path and deleting preview images.
 */
package com.yuntongxun.pic.service;

public interface PicService {

    /**
     *  存储图片
     */
    void byteImage(byte b[], String path);

    /**
     * 删除预览图片
     */
    void delPreviewPicture();
}
