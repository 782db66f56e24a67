/*
 * Scheduled cleanup jobs that delete image folders under HttpHost.PATH, and they act only when
 * HttpHost.SERVER is "1". At the top of each hour one preview/date/hour folder is removed. At
 * 01:00 one AIResult/date folder is removed. Each job checks that the folder exists before
 * deleting it.
 */
package com.yuntongxun.pic.utils.Time;

import com.yuntongxun.pic.utils.http.HttpHost;
import com.yuntongxun.pic.utils.string.StringTurnUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 定时任务 cron表达式
 */
@Component
public class ScheduledService {
    protected static final Logger log = LoggerFactory.getLogger(ScheduledService.class);

    /**
     * 定时任务一个小时执行一次
     */
    @Scheduled(cron = "0 0 * * * ?")
    public void TimeingOneHour() {
        if(HttpHost.SERVER.equals("1")){
            String date=TimeUtils.getYearMonthDay(0L);
            String hour= TimeUtils.getHour(2*60*60*1000L);
            // For hours "22" and "23" the date is recomputed with a one-day argument, so the date
            // folder differs from the one used for other hours.
            if(hour.equals("22") || hour.equals("23")){ date=TimeUtils.getYearMonthDay(HttpHost.DAYTIME);}
            String hourPath = HttpHost.PATH + HttpHost.PREVIEW + HttpHost.SLASH + date + HttpHost.SLASH +hour;
            log.info("------- 删除预览图片路径 ：{}", hourPath);
            if (StringTurnUtils.findFileDir(hourPath)) {
                StringTurnUtils.delFileDir(hourPath);
            }
        }
    }

    /**
     * 定时任务一天执行一次
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void TimeingOneDay() {
        if(HttpHost.SERVER.equals("1")){
            // The offset is 30 × 86,400,000 = 2,592,000,000 ms; multiplying the Integer by a long
            // yields a long, so it does not overflow int.
            String date=TimeUtils.getYearMonthDay(HttpHost.DELTIME*HttpHost.DAYTIME);
            String day = HttpHost.PATH + HttpHost.AIRESULT + HttpHost.SLASH + date;
            log.info("------- 删除存储图片路径 ：{}", day);
            if (StringTurnUtils.findFileDir(day)) {
                StringTurnUtils.delFileDir(day);
            }
        }
    }
}
