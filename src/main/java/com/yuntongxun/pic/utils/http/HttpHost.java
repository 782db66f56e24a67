package com.yuntongxun.pic.utils.http;

public class HttpHost {
    /**
     ●PATH  图片存储路径
     ○DAYTIME   一天的毫秒数
     ○PREVIEW   预览图片路径
     ○AIRESULT  存储识别图片路径
     ○SLASH     斜杆线
     ●IP        图片访问路径
     ●DELTIME   存储图片保留天数
     ●SPOT      点
     ●SERVER    配置文件
     */
    public static final long DAYTIME = 86400000L;

    /**
     * Ends with a slash, so folder names append directly.
     */
    public static final String PATH="/app/pic/";

    public static final String PREVIEW="preview";

    public static final String AIRESULT="AIResult";

    public static final String SLASH="/";

    public static final String SPOT=".";

    public static final String IP="http://203.0.113.10:8887/pic/";

    /**
     * The scheduled cleanups compare this with "1".
     */
    public static final String SERVER="2";

    public static final Integer DELTIME=30;
}
