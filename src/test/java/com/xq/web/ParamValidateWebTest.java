/*
 * End-to-end tests that start the application in this package on a random port and post to it with
 * TestRestTemplate. The properties map failures onto WebApp.Result, renaming code, message,
 * errorMsg, errorCode and errorParam to status, msg, detail, reason and args. WebApp.CALLS records
 * which validators ran.
 */
package com.xq.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * 在内嵌 Tomcat 上运行自动配置、切面与过滤器
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "param-verify.response-class=com.xq.web.WebApp$Result",
        "param-verify.code=status", "param-verify.message=msg", "param-verify.error-msg=detail",
        "param-verify.error-code=reason", "param-verify.error-param=args"})
class ParamValidateWebTest {

    @Autowired
    private TestRestTemplate rest;

    private String post(String path, String body, MediaType type) {
        // CALLS is a shared static list, so it is cleared here to hold only this request's
        // validators.
        WebApp.CALLS.clear();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(type);
        return rest.postForObject(path, new HttpEntity<>(body, headers), String.class);
    }

    private String postJson(String path, String json) {
        return post(path, json, MediaType.APPLICATION_JSON);
    }

    @Test
    void passingJsonRunsEveryValidatorAndReachesTheMethodWithTheWholeBody() {
        String body = "{\"name\": \"张三\", \"age\": \"5\"}";
        // The handler gets the body unchanged after validation, and both validators ran in the
        // order the annotation lists them.
        assertEquals("ok:" + body, postJson("/json", body));
        assertEquals(Arrays.asList("name", "age"), WebApp.CALLS);
    }

    @Test
    void firstFailureIsAnsweredWithTheMappedResponseObject() {
        JSONObject json = JSONUtil.parseObj(postJson("/json", "{\"age\": \"x\"}"));
        // With name absent only NameValidator runs, and its parameter appears in args as a JSON
        // array.
        assertEquals(Arrays.asList("name"), WebApp.CALLS);
        assertEquals("MissingParameter", json.getStr("status"));
        assertEquals("NameRequired", json.getStr("msg"));
        assertEquals("NameRequired", json.getStr("reason"));
        assertEquals("[\"name\"]", json.getStr("args"));

        json = JSONUtil.parseObj(postJson("/json", "{\"name\": \"ab\", \"age\": \"x\"}"));
        // With a valid name AgeValidator runs, and its parse failure reaches detail.
        assertEquals(Arrays.asList("name", "age"), WebApp.CALLS);
        assertEquals("ErrorParameter", json.getStr("status"));
        assertEquals("AgeNotInteger", json.getStr("reason"));
        assertEquals("For input string: \"x\"", json.getStr("detail"));

        // A handler that returns Result is answered with the mapped failure object, and a passing
        // request gets the handler's own status ok.
        json = JSONUtil.parseObj(postJson("/result", "{}"));
        assertEquals("MissingParameter", json.getStr("status"));
        assertEquals("NameRequired", json.getStr("msg"));
        assertEquals("ok", JSONUtil.parseObj(postJson("/result", "{\"name\": \"ab\"}")).getStr("status"));
    }

    @Test
    void otherReturnTypeRunsAsIfValidationHadPassed() {
        // The empty body fails NameValidator, yet the Integer handler still runs and returns 1.
        assertEquals("1", postJson("/other", "{}"));
        assertEquals(Arrays.asList("name"), WebApp.CALLS);
    }

    @Test
    void formPostParametersAreFound() {
        // The filter does not wrap form bodies, yet the validators still find name and age and the
        // handler sees the raw body.
        assertEquals("ok:name=ab&age=5", post("/json", "name=ab&age=5", MediaType.APPLICATION_FORM_URLENCODED));
    }
}
