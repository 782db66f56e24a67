/*
 * Tests the /cv/v1/recogPic endpoint against an in-process HTTP server that records the forwarded
 * request and answers each recog_type with a canned JSON string. The server is started in a static
 * initializer, so its port is known when @DynamicPropertySource points recog.url at it before the
 * Spring context is built. It is stopped after all tests have run. The main test checks both the
 * body the controller forwards and how the controller flattens each type's answer into key, value
 * and pos rows.
 */
package com.yuntongxun.pic.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * recog.url points at a fake recognition service on 127.0.0.1 that answers each requested type.
 */
@SpringBootTest
@AutoConfigureMockMvc
class TestControllerTest {

    /**
     * Canned inner replies per type. car_type_recog lists four groups, including bus with car_num
     * 9, yet the expected rows show only slag, hcs and other. So bus is dropped, and the total of
     * "3 辆" comes from the outer car_num rather than from the group sum of 12.
     */
    private static final Map<String, String> ANSWERS = Map.of(
            "person_recog", "{\"person_num\":2,\"person_pos\":[[1,2,3,4]]}",
            "fire_recog", "{\"is_fire\":\"0\"}",
            "helmet_recog", "{\"helmet_num\":1,\"helmet_pos\":[]}",
            "car_recog", "{\"car_num\":4,\"car_pos\":[]}",
            "car_type_recog", "{\"car_num\":3,\"car_pos\":[{\"car_type\":\"slag\",\"car_num\":1,\"car_pos\":[[0,0,1,1]]},"
                    + "{\"car_type\":\"hcs\",\"car_num\":1,\"car_pos\":[]},{\"car_type\":\"other\",\"car_num\":1,\"car_pos\":[]},"
                    + "{\"car_type\":\"bus\",\"car_num\":9,\"car_pos\":[]}]}");

    /**
     * The last request body the fake received is static because the handler runs outside the test
     * instance, and each call overwrites it.
     */
    private static String received;
    private static final HttpServer FAKE = fake();

    private static HttpServer fake() {
        try {
            // Port 0 lets the operating system choose a free port, which is read back later
            // through getAddress.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/cv/v1/recogPic", exchange -> {
                received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                StringJoiner results = new StringJoiner(",", "{\"recog_result\":[", "]}");
                // The types are matched in request order, so the reply lists the results in that
                // same order.
                Matcher type = Pattern.compile("\"recog_type\":\"(\\w+)\"").matcher(received);
                while (type.find()) {
                    // Each answer is embedded as a JSON string rather than an object, so its
                    // quotes are escaped: {"is_fire":"0"} becomes {\"is_fire\":\"0\"}. An unknown
                    // type gets {}.
                    String answer = ANSWERS.getOrDefault(type.group(1), "{}").replace("\"", "\\\"");
                    results.add("{\"recog_type\":\"" + type.group(1) + "\",\"recog_result\":\"" + answer + "\"}");
                }
                byte[] bytes = results.toString().getBytes(StandardCharsets.UTF_8);
                // sendResponseHeaders must come before the body is written, and giving the exact
                // length avoids chunked encoding.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void recogUrl(DynamicPropertyRegistry registry) {
        // The supplier is read when the context is built, and by then FAKE has already started at
        // class load.
        registry.add("recog.url", () -> "http://127.0.0.1:" + FAKE.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        FAKE.stop(0);
    }

    @Autowired
    private MockMvc mvc;

    private ResultActions recog(String image, String recog) throws Exception {
        // image and recog are sent as request parameters, and recog is a comma-separated list of
        // types.
        return mvc.perform(post("/cv/v1/recogPic").param("image", image).param("recog", recog));
    }

    @Test
    void flattensEveryTypeIntoRows() throws Exception {
        // The data URL prefix must be stripped so that only QUJD is forwarded. Strict matching
        // requires the rows in request order with no extra fields, and is_fire "0" must map to 无
        // with a null pos.
        recog("data:image/png;base64,QUJD", "person_recog,fire_recog,helmet_recog,car_recog,car_type_recog")
                .andExpect(content().json("{\"code\":0,\"msg\":\"success\",\"result\":["
                        + "{\"key\":\"人员数\",\"value\":\"2\",\"pos\":[[1,2,3,4]]},"
                        + "{\"key\":\"明火警告\",\"value\":\"无\",\"pos\":null},"
                        + "{\"key\":\"安全帽\",\"value\":\"1\",\"pos\":[]},"
                        + "{\"key\":\"车辆数\",\"value\":\"4\",\"pos\":[]},"
                        + "{\"key\":\"总数\",\"value\":\"3 辆\",\"pos\":null},"
                        + "{\"key\":\"渣土车\",\"value\":\"1 辆\",\"pos\":[[0,0,1,1]]},"
                        + "{\"key\":\"危化品车\",\"value\":\"1 辆\",\"pos\":[]},"
                        + "{\"key\":\"其他车辆\",\"value\":\"1 辆\",\"pos\":[]}]}", true));
        // The forwarded recog_cfg entries must follow the order of the recog parameter, each as a
        // single recog_type object.
        assertThat(received).isEqualTo("{\"image\":\"QUJD\",\"recog_cfg\":[{\"recog_type\":\"person_recog\"},"
                + "{\"recog_type\":\"fire_recog\"},{\"recog_type\":\"helmet_recog\"},{\"recog_type\":\"car_recog\"},"
                + "{\"recog_type\":\"car_type_recog\"}]}");
    }

    @Test
    void emptyFieldOrUnknownTypeGivesErrorCode() throws Exception {
        // An empty image must give code 1111, and a type the controller does not know must give
        // code 1.
        recog("", "person_recog").andExpect(jsonPath("$.code").value(1111));
        recog("QUJD", "dog_recog").andExpect(jsonPath("$.code").value(1));
    }
}
