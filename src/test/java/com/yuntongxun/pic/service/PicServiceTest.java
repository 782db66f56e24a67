/*
 * Checks in a full Spring context that delPreviewPicture removes the whole /app/pic/preview tree,
 * nested date and hour folders and files included. It also checks that exactly two cron tasks are
 * registered: one at minute 0 of every hour and one daily at 01:00.
 */
package com.yuntongxun.pic.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.yuntongxun.pic.utils.string.StringTurnUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

@SpringBootTest
class PicServiceTest {

    @Autowired
    private PicService picService;

    @Autowired
    private ScheduledTaskHolder scheduledTasks;

    @Test
    void delPreviewPictureRemovesPreviewFolder() throws Exception {
        // A nested folder holding a file shows that the delete is recursive and not just the
        // removal of an empty folder.
        StringTurnUtils.CreatFileDir("/app/pic/preview/20000101/00");
        Files.write(Paths.get("/app/pic/preview/20000101/00/a.png"), new byte[]{1});

        picService.delPreviewPicture();

        assertThat(new File("/app/pic/preview")).doesNotExist();
    }

    @Test
    void cleanUpsAreScheduled() {
        // The cast assumes every scheduled task is a CronTask, so a fixed-rate task would make
        // this test fail with a ClassCastException.
        assertThat(scheduledTasks.getScheduledTasks().stream()
                .map(t -> ((CronTask) t.getTask()).getExpression()).collect(Collectors.toList()))
                .containsExactlyInAnyOrder("0 0 * * * ?", "0 0 1 * * ?");
    }
}
