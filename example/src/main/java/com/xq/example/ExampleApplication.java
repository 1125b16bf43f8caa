/*
 * Spring Boot entry point with one endpoint, POST /users, whose handler echoes the raw body and
 * carries @ParamValidate naming UserValidator, a component-scanned bean holding the checks on name
 * and age.
 */
package com.xq.example;

import com.xq.verify.annotation.ParamValidate;
import com.xq.verify.support.AbstractFromValidatorImpl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例应用：POST /users 先经 UserValidator 校验
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Component
    public static class UserValidator extends AbstractFromValidatorImpl {
        @Override
        protected void validate() {
            // Checks run in the order written, and the tests show that the first failure ends
            // validate(), so later checks only see requests that passed this one.
            validateRequired("name", "NameRequired");
            // Accepts lengths from 2 to 20, both inclusive; the last argument is returned as the
            // error parameter when this check fails.
            validateStringLength("name", 2, 20, "NameLength", "name");
            validateInteger("age", "AgeNotInteger");
        }
    }

    @RestController
    public static class UserController {
        @PostMapping("/users")
        @ParamValidate({UserValidator.class})
        public String create(@RequestBody String user) {
            return "created: " + user;
        }
    }
}
