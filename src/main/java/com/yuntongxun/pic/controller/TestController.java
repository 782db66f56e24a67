/*
 * Takes an image and a recognition list as request parameters and builds one recog_type entry per
 * listed item. It posts the request as JSON and parses the reply twice: once into per-type
 * results, then each result's own JSON into a map. recogPic drives the exchange, and
 * getResultInfoTest turns each type's map into labelled rows with counts and positions. An empty
 * parameter returns code 1111, and any later exception, such as a network or parse failure,
 * returns code 1 with no partial rows.
 */
package com.yuntongxun.pic.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.yuntongxun.pic.model.CarTypeRecogInfo;
import com.yuntongxun.pic.model.RecogInfoTest;
import com.yuntongxun.pic.model.RecogResulTest;
import com.yuntongxun.pic.model.ResultTest;
import com.yuntongxun.pic.model.UserRecogTest;
import com.yuntongxun.pic.utils.http.R;
import com.yuntongxun.pic.utils.http.httpClientUtils;
import com.yuntongxun.pic.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Sends an image and a comma-separated list of recognition types to the service at recog.url
 * (USER_RECOG_TEST_URL when unset). It then flattens the results for each type into key/value/pos rows.
 */
@Controller
@RequestMapping("/cv")
public class TestController {


    protected final static Logger log = LoggerFactory.getLogger(TestController.class);
    public final static String USER_RECOG_TEST_URL = "http://192.168.181.212:8890";
    public final static String USER_RECOG_TEST_INTERFACE = "/cv/v1/recogPic";

    /**
     * This holds only the base address; the fixed interface path is appended to it on each call in
     * recogPic.
     */
    @Value("${recog.url:" + USER_RECOG_TEST_URL + "}")
    private String recogUrl;

    @CrossOrigin
    @RequestMapping(value = "/v1/recogPic",method = RequestMethod.POST)
    @ResponseBody
    public R recogPic(@RequestParam("image") String image,@RequestParam("recog") String recog){
        List<RecogInfoTest> testList = new ArrayList<>();
        try{
            if(StringUtils.isEmpty(image) || StringUtils.isEmpty(recog)){
                return R.error(1111,"参数为空");
            }
            UserRecogTest userRecogTest = new UserRecogTest();
            // A data-URL header is stripped: for "data:image/png;base64,AAAA" only the text after
            // the first comma is kept. With no comma, indexOf gives -1 and substring(0) keeps the
            // whole string.
            userRecogTest.setImage(image.substring(image.indexOf(",")+1));
            // Entries are not trimmed, so "fire_recog, car_recog" sends " car_recog" with a
            // leading space.
            String[] recogTypes = recog.split(",");
            List<Map> mapList = new ArrayList<>();
            Map<String,String> mapRecog = new HashMap<>();
            // Each type gets its own map, so "fire_recog,car_recog" becomes
            // [{recog_type=fire_recog},{recog_type=car_recog}].
            for(String s :recogTypes){
                mapRecog = new HashMap<>();
                mapRecog.put("recog_type",s);
                mapList.add(mapRecog);
            }
            userRecogTest.setRecog_cfg(mapList);
            log.info("------- 转换格式后 ：{}",userRecogTest.getRecog_cfg());
            // The request is serialised with Gson, and user_data is left unset, which Gson omits
            // by default.
            String resultJson = httpClientUtils.postJson(recogUrl + USER_RECOG_TEST_INTERFACE, new Gson().toJson(userRecogTest));
            // Newlines are removed from the reply before fastjson maps it onto ResultTest.
            ResultTest resultTest = JSONObject.parseObject(resultJson.replace("\n",""),ResultTest.class);
            for(RecogResulTest resulTest :resultTest.getRecog_result()){
                String type = resulTest.getRecog_type();
                // Each recog_result is itself a JSON string, so it is parsed a second time into a
                // map whose keys depend on the type.
                Map<String,Object> resultMap = (Map)JSON.parse(resulTest.getRecog_result());
                List<RecogInfoTest> recogInfoTest = getResultInfoTest(type,resultMap);
                testList.addAll(recogInfoTest);
            }
            log.info("------- 邀测回调参数 ：{}",new Gson().toJson(testList));
        }catch (Exception e){
            e.printStackTrace();
            return R.error(1,"异常");
        }
        // Rows from all types are joined in the order the service returned the results.
        return R.ok().put("result",testList);
    }

    /**
     * Most types produce a single row holding a label, a count and, where given, positions.
     * car_type_recog produces a total row followed by one row per listed vehicle class.
     */
    private List<RecogInfoTest> getResultInfoTest(String type, Map<String,Object> map){
        List<RecogInfoTest> recogInfoTest = new ArrayList<>();
        RecogInfoTest resulTest = new RecogInfoTest();
        switch (type) {
            // 人员识别
            case "person_recog":
                resulTest.setKey("人员数");
                resulTest.setValue(map.get("person_num").toString());
                resulTest.setPos(map.get("person_pos"));
                recogInfoTest.add(resulTest);
                break;

            // 火情识别
            case "fire_recog":
                resulTest.setKey("明火警告");
                // Going through toString accepts is_fire as either a number or a string. Any value
                // above 0, such as 1, shows 有, and 0 shows 无; this row carries no positions.
                int flag = Integer.valueOf(map.get("is_fire").toString());
                if (flag > 0) {
                    resulTest.setValue("有");
                } else {
                    resulTest.setValue("无");
                }
                recogInfoTest.add(resulTest);
                break;

            // 安全帽识别
            case "helmet_recog":
                resulTest.setKey("安全帽");
                resulTest.setValue(map.get("helmet_num").toString());
                resulTest.setPos(map.get("helmet_pos"));
                recogInfoTest.add(resulTest);

                break;

            // 车辆识别
            case "car_recog":
                resulTest.setKey("车辆数");
                resulTest.setValue(map.get("car_num").toString());
                resulTest.setPos(map.get("car_pos"));
                recogInfoTest.add(resulTest);
                break;

            // 车辆分类识别
            case "car_type_recog":
                resulTest.setKey("总数");
                // Here the count gets a unit suffix, so car_num 5 becomes "5 辆"; the other types
                // show the bare number.
                resulTest.setValue(map.get("car_num").toString() + " 辆");
                recogInfoTest.add(resulTest);
                // car_pos holds a JSON array of per-class entries, which is turned back into text
                // and parsed into CarTypeRecogInfo objects.
                List<CarTypeRecogInfo> typeRecogInfos = JsonUtils.jsonToList(map.get("car_pos").toString(), CarTypeRecogInfo.class);

                for (CarTypeRecogInfo info : typeRecogInfos) {
                    RecogInfoTest infoTest = new RecogInfoTest();
                    // Only slag, hcs and other produce rows; entries with any other car_type are
                    // skipped.
                    switch (info.getCar_type()) {
                        // 渣土车
                        case "slag":
                            infoTest.setKey("渣土车");
                            infoTest.setValue(info.getCar_num() + " 辆");
                            infoTest.setPos(info.getCar_pos());
                            recogInfoTest.add(infoTest);
                            break;
                        // 危化品车
                        case "hcs":
                            infoTest.setKey("危化品车");
                            infoTest.setValue(info.getCar_num() + " 辆");
                            infoTest.setPos(info.getCar_pos());
                            recogInfoTest.add(infoTest);
                            break;
                        // 其他车辆
                        case "other":
                            infoTest.setKey("其他车辆");
                            infoTest.setValue(info.getCar_num() + " 辆");
                            infoTest.setPos(info.getCar_pos());
                            recogInfoTest.add(infoTest);
                            break;
                    }
                }
                break;
            default:
                return null;
        }
        return recogInfoTest;
    }
}
