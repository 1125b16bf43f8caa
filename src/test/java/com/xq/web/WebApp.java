/*
 * Test application for the web tests. Two validator beans record their name in CALLS before
 * checking, and a controller offers three POST endpoints that reuse them with different return
 * types. Result is the response class the test maps failures into under other field names. /json
 * runs both validators, in the order listed.
 */
package com.xq.web;

import com.xq.verify.annotation.ParamValidate;
import com.xq.verify.support.AbstractFromValidatorImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试用应用：两个校验器、一个控制器和一个字段名不同的响应类
 */
@SpringBootApplication
public class WebApp {

    /**
     * 校验器执行的顺序
     */
    static final List<String> CALLS = new ArrayList<>();

    @Component
    static class NameValidator extends AbstractFromValidatorImpl {
        @Override
        protected void validate() {
            CALLS.add("name");
            // The trailing name becomes errorParam, which the web test reads back as args.
            validateRequired("name", "NameRequired", "name");
        }
    }

    @Component
    static class AgeValidator extends AbstractFromValidatorImpl {
        @Override
        protected void validate() {
            CALLS.add("age");
            // This check passes no error parameter; a non-integer age fills detail with the
            // parser's message.
            validateInteger("age", "AgeNotInteger");
        }
    }

    @RestController
    static class Api {
        @PostMapping("/json")
        @ParamValidate({NameValidator.class, AgeValidator.class})
        public String json(@RequestBody String body) {
            // Echoes the raw body, so the tests can see it arrives intact after validation.
            return "ok:" + body;
        }

        @PostMapping("/result")
        @ParamValidate(NameValidator.class)
        public Result result() {
            // A passing request returns this object with status ok, unlike the mapped failure
            // object.
            Result result = new Result();
            result.setStatus("ok");
            return result;
        }

        @PostMapping("/other")
        @ParamValidate(NameValidator.class)
        public Integer other() {
            // Integer is not the configured response type, and the test expects 1 even when
            // NameValidator fails.
            return 1;
        }
    }

    /**
     * Its field names match the param-verify properties the web test sets: status, msg, detail,
     * reason and args.
     */
    public static class Result {
        private String status;
        private String msg;
        private String detail;
        private String reason;
        private String[] args;

        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
        public String getDetail() { return detail; }
        public void setDetail(String detail) { this.detail = detail; }
        public String getReason() { return reason; }
        public void setReason(String reason) { this.reason = reason; }
        public String[] getArgs() { return args; }
        public void setArgs(String[] args) { this.args = args; }
    }
}
