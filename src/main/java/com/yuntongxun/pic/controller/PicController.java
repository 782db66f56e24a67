/*
 * Decodes a Base64 image from a JSON body, writes it under /app/pic in a directory per type and
 * per day (with an extra hour level for previews), and returns a public URL for the file. Every
 * path is checked against the base directory before directories are created and before the file is
 * written. Any failure is logged and answered with an empty string.
 */
package com.yuntongxun.pic.controller;

import com.yuntongxun.pic.model.SavePicInfo;
import com.yuntongxun.pic.service.PicService;
import com.yuntongxun.pic.utils.Time.TimeUtils;
import com.yuntongxun.pic.utils.base64.Base64Utils;
import com.yuntongxun.pic.utils.string.StringTurnUtils;
import com.yuntongxun.pic.utils.uuid.UUIDUtils;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 图片控制类
 */
@Controller
@RequestMapping("/pic")
public class PicController {

    protected final static Logger log = LoggerFactory.getLogger(PicController.class);

    @Autowired
    private PicService picService;

    @RequestMapping(value = "/savePic",method = RequestMethod.POST, produces = "application/json;charset=utf-8")
    @ResponseBody
    public String savePic(@RequestBody SavePicInfo savePicInfo){
        log.info("------- Request Info - length : [{}]  " +
                "Type : [{}]" ,savePicInfo.toString().length(),savePicInfo.getType() );
        // The same name goes into both the file path on disk and the returned URL, so the two
        // always match.
        String picName = UUIDUtils.getUUID();
        try {
            byte[] bytes= Base64Utils.base64String2ByteFun(savePicInfo.getBase64Data());
            // 默认存储路径
            String type = savePicInfo.getType();
            String time = TimeUtils.getYearMonthDay(0L);
            StringBuilder stringBuilder = new StringBuilder("/app/pic/").append(type).append("/").append(time);
            String pathExist = stringBuilder.toString();
            // The type comes straight from the request, so this check runs before any directory is
            // created. A type with .. segments that resolves outside /app/pic is rejected here.
            checkInsideBase(pathExist);
            // 文件存储路径
            StringTurnUtils.CreatFileDir(pathExist);
            String picUrl = "";
            // preview adds an hour level both on disk and in the URL, while AIResult stays at
            // type/day.
            switch (type) {
                // 预览图
                case "preview":
                    String hour = TimeUtils.getHour(0L);
                    stringBuilder.append("/").append(hour);
                    String pathExist2 = stringBuilder.toString();
                    StringTurnUtils.CreatFileDir(pathExist2);
                    // picUrl is relative to the base and mirrors the directory just built, for
                    // example preview/<day>/<hour>.
                    picUrl = new StringBuilder(type).append("/").append(time).append("/").append(hour).toString();
                    break;
                // AI识别结果
                case "AIResult":
                    picUrl = new StringBuilder(type).append("/").append(time).toString();
                    break;
            }
            // 文件存储位置
            String installPath = new StringBuilder("/app/pic/").append(picUrl)
                    .append("/").append(picName).append(".").append(savePicInfo.getSuffix()).toString();
            // The full path is checked again because the suffix also comes from the request and
            // could leave the base directory.
            checkInsideBase(installPath);

            picService.byteImage(bytes, installPath);
            // The relative path, name and suffix are assembled first, and the host prefix is
            // inserted at the front afterwards.
            return new StringBuilder(picUrl)
                    .append("/").append(picName).append(".").append(savePicInfo.getSuffix())
                    .insert(0,"http://203.0.113.10:8887/pic/").toString();
        }catch (Exception e){
            log.error(e.getMessage());
            // Every failure, including a failed path check, returns an empty string rather than an
            // HTTP error, so callers must treat an empty string as failure.
            return "";
        }
    }

    /**
     * Both paths are canonicalised, which resolves .. and symbolic links, and then compared by
     * path component, so /app/picx does not count as being inside /app/pic.
     */
    private static void checkInsideBase(String path) throws IOException {
        File baseDir = new File("/app/pic/").getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        if (!target.toPath().startsWith(baseDir.toPath())) {
            throw new IOException("path outside /app/pic: " + path);
        }
    }
}
