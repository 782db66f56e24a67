/*
 * Writes decoded image bytes to a given path, and deletes the folder tree at HttpHost.PATH plus
 * HttpHost.PREVIEW together with all its contents when that folder exists.
 */
package com.yuntongxun.pic.service.impl;

import com.yuntongxun.pic.service.PicService;
import com.yuntongxun.pic.utils.http.HttpHost;
import com.yuntongxun.pic.utils.string.StringTurnUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.springframework.stereotype.Service;

@Service
public class PicServiceImpl implements PicService {

    @Override
    public void byteImage(byte b[], String path) {
        try {
            // Files.write creates or truncates the file but does not create missing parent
            // folders, so the caller must create them first; an IOException is rethrown unchecked.
            Files.write(Paths.get(path), b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void delPreviewPicture() {
        String path = HttpHost.PATH + HttpHost.PREVIEW;
        // The existence check means the recursive delete runs only when the preview folder is
        // present.
        if (StringTurnUtils.findFileDir(path)) {
            StringTurnUtils.delFileDir(path);
        }
    }
}
