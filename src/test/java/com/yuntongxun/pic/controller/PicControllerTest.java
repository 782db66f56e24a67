/*
 * Drives the /pic/savePic endpoint through MockMvc. Each call posts a base64 picture as JSON and
 * gets back a URL whose shape depends on the folder type. The tests then read the saved file from
 * disk under /app/pic and fetch a preview again with GET /pic/. A second test checks that
 * undecodable base64, or a type that climbs out of the picture folder, gives an empty reply and
 * writes nothing.
 */
package com.yuntongxun.pic.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class PicControllerTest {

    private static final String HOST = "http://203.0.113.10:8887/pic/";

    @Autowired
    private MockMvc mvc;

    private String save(String type, String base64Data) throws Exception {
        // The JSON body is built by string concatenation, so type and base64Data must contain no
        // quotes or backslashes.
        String body = "{\"type\":\"" + type + "\",\"base64Data\":\"" + base64Data + "\",\"suffix\":\"png\"}";
        return mvc.perform(post("/pic/savePic").contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    void savesPicturesAndServesThemBack() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        String base64 = Base64.getEncoder().encodeToString(picture);

        String preview = save("preview", base64);
        // Preview URLs carry an eight-digit date folder and a two-digit hour folder, while
        // AIResult URLs below carry only the date folder.
        assertThat(preview).matches(HOST + "preview/\\d{8}/\\d{2}/\\w+\\.png");
        String aiResult = save("AIResult", base64);
        assertThat(aiResult).matches(HOST + "AIResult/\\d{8}/\\w+\\.png");
        // Removing HOST leaves a path relative to the picture root, such as
        // AIResult/<date>/<name>.png, which maps onto /app/pic/ on disk.
        String path = aiResult.substring(HOST.length());
        assertThat(Files.readAllBytes(Paths.get("/app/pic/" + path))).isEqualTo(picture);

        mvc.perform(get("/pic/" + preview.substring(HOST.length()))).andExpect(content().bytes(picture));
    }

    @Test
    void badBase64OrPathOutsideGivesEmptyReply() throws Exception {
        assertThat(save("preview", "not base64!")).isEmpty();
        // A type of ../x would resolve from /app/pic to /app/x, which the next line requires not
        // to exist.
        assertThat(save("../x", "QUJD")).isEmpty();
        assertThat(new File("/app/x")).doesNotExist();
    }
}
