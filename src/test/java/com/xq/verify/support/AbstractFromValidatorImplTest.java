/*
 * Unit tests for the validator base class that run without Spring. Each test builds a
 * RuleValidator from a lambda of checks, gives it default ParamVerifyProperties, and calls check
 * on a wrapped mock request. A null result means every check passed; otherwise the returned
 * ResponseBean is inspected for its code, error code, message and parameters.
 */
package com.xq.verify.support;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.xq.common.ResponseBean;
import com.xq.config.ParamVerifyProperties;
import com.xq.request.RepeatParamVerifyHttpServletRequestWrapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class AbstractFromValidatorImplTest {

    /**
     * Arguments come in name, value pairs, so their count must be even.
     */
    private static MockHttpServletRequest params(String... pairs) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/");
        for (int i = 0; i < pairs.length; i += 2) {
            request.addParameter(pairs[i], pairs[i + 1]);
        }
        return request;
    }

    /**
     * A POST whose body is the UTF-8 bytes of the text, typed application/json; it has no
     * parameters unless the test adds them.
     */
    private static MockHttpServletRequest body(String json) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
        request.setContentType("application/json");
        request.setContent(json.getBytes(StandardCharsets.UTF_8));
        return request;
    }

    /**
     * The properties must be set before check, since the expected codes come from their defaults;
     * the request is wrapped the way the auto-configured filter wraps it.
     */
    private static ResponseBean check(MockHttpServletRequest request, Consumer<RuleValidator> rules) throws IOException {
        RuleValidator validator = new RuleValidator(rules);
        validator.setParamVerifyProperties(new ParamVerifyProperties());
        return validator.check(new RepeatParamVerifyHttpServletRequestWrapper(request));
    }

    private static ResponseBean value(String value, Consumer<RuleValidator> rules) throws IOException {
        return check(params("v", value), rules);
    }

    @Test
    void passingRequestGivesNull() throws IOException {
        // All five checks pass, including a length of exactly 2 against bounds 2 to 2 and a comma
        // list for ids.
        assertNull(check(params("name", "ab", "age", "5", "ids", "1,2"), v -> {
            v.validateRequired("name", "E1");
            v.validateInteger("age", "E2");
            v.validateLong("age", "E3");
            v.validateList("ids", "E4");
            v.validateStringLength("name", 2, 2, "E5");
        }));
    }

    @Test
    void requiredReportsBlankAsMissing() throws IOException {
        // Blank text counts as missing, and the error code also fills message.
        ResponseBean responseBean = value("  ", v -> v.validateRequired("v", "E1"));
        assertEquals("MissingParameter", responseBean.getCode());
        assertEquals("E1", responseBean.getErrorCode());
        assertEquals("E1", responseBean.getMessage());
        // An absent parameter is reported as missing by validateInteger, not as a format error.
        assertEquals("MissingParameter", check(params(), v -> v.validateInteger("v", "E2")).getCode());
    }

    @Test
    void integerAndLongReportParserMessage() throws IOException {
        ResponseBean responseBean = value("x", v -> v.validateInteger("v", "E2"));
        assertEquals("ErrorParameter", responseBean.getCode());
        assertEquals("E2", responseBean.getErrorCode());
        // errorMsg carries the number parser's message for x.
        assertEquals("For input string: \"x\"", responseBean.getErrorMsg());
        // 2147483648 is Integer.MAX_VALUE plus one, so it fails as an int but passes as a long;
        // 9223372036854775808 is Long.MAX_VALUE plus one and fails as a long.
        assertEquals("ErrorParameter", value("2147483648", v -> v.validateInteger("v", "E2")).getCode());
        assertNull(value("2147483648", v -> v.validateLong("v", "E3")));
        assertEquals("ErrorParameter", value("9223372036854775808", v -> v.validateLong("v", "E3")).getCode());
    }

    @Test
    void listTakesJsonArrayOrCommaText() throws IOException {
        assertNull(value("[\"a\", \"b\"]", v -> v.validateList("v", "E4")));
        assertNull(value("a, b", v -> v.validateList("v", "E4")));
        // An empty array fails, with the given code as errorMsg.
        ResponseBean empty = value("[]", v -> v.validateList("v", "E4"));
        assertEquals("ErrorParameter", empty.getCode());
        assertEquals("E4", empty.getErrorMsg());
        // Malformed array text also fails, but its errorMsg is not the given code.
        ResponseBean malformed = value("[1,", v -> v.validateList("v", "E4"));
        assertEquals("ErrorParameter", malformed.getCode());
        assertNotEquals("E4", malformed.getErrorMsg());
    }

    @Test
    void stringLengthBoundsAreInclusive() throws IOException {
        // Both bounds are inclusive: lengths 2 and 3 pass, 1 and 4 fail.
        assertNull(value("ab", v -> v.validateStringLength("v", 2, 3, "E5")));
        assertNull(value("abc", v -> v.validateStringLength("v", 2, 3, "E5")));
        assertEquals("ErrorParameter", value("a", v -> v.validateStringLength("v", 2, 3, "E5")).getCode());
        assertEquals("ErrorParameter", value("abcd", v -> v.validateStringLength("v", 2, 3, "E5")).getCode());
        // Empty text fails as missing rather than as too short.
        assertEquals("MissingParameter", value("", v -> v.validateStringLength("v", 2, 3, "E5")).getCode());
        // The IsNotNull variant lets empty text pass but still rejects a value that is too long.
        assertNull(value("", v -> v.validateStringLengthIsNotNull("v", 2, 3, "E6")));
        assertEquals("ErrorParameter", value("abcd", v -> v.validateStringLengthIsNotNull("v", 2, 3, "E6")).getCode());
    }

    @Test
    void errorParamIsCarriedWhereTheOverloadPassesIt() throws IOException {
        // Each overload with a trailing argument returns that argument as errorParam, for missing
        // and for malformed values alike.
        String[] p = {"v"};
        assertArrayEquals(p, value("", v -> v.validateRequired("v", "E1", "v")).getErrorParam());
        assertArrayEquals(p, value("x", v -> v.validateInteger("v", "E2", "v")).getErrorParam());
        assertArrayEquals(p, value("", v -> v.validateStringLength("v", 2, 3, "E5", "v")).getErrorParam());
        assertArrayEquals(p, value("abcd", v -> v.validateStringLengthIsNotNull("v", 2, 3, "E6", "v")).getErrorParam());
        assertArrayEquals(p, value("", v -> v.validateInteger("v", "E2", "v")).getErrorParam());
        // 校验器是单例：上一次失败的 errorParam 不能带到下一次
        RuleValidator shared = new RuleValidator(v -> {
            v.validateRequired("a", "E1", "a");
            v.validateRequired("b", "E2");
        });
        shared.setParamVerifyProperties(new ParamVerifyProperties());
        // On the first run a is missing, so errorParam is {a}.
        assertArrayEquals(new String[]{"a"}, shared.check(new RepeatParamVerifyHttpServletRequestWrapper(params())).getErrorParam());
        // On the second run a passes and b fails through the overload that has no parameter, so
        // errorParam must be null, not the {a} from the run before.
        assertNull(shared.check(new RepeatParamVerifyHttpServletRequestWrapper(params("a", "1"))).getErrorParam());
    }

    @Test
    void parameterWinsOverJsonBodyWhichIsReadForEachField() throws IOException {
        MockHttpServletRequest request = body("{\"name\": \"body\", \"age\": 7}");
        request.addParameter("name", "query");
        AtomicReference<String> seen = new AtomicReference<>();
        // Reading age twice gives 7 both times, so the first lookup does not use up the body; name
        // comes from the query parameter, not from the body.
        assertNull(check(request, v -> seen.set(v.getParameter("name") + "," + v.getParameter("age") + "," + v.getParameter("age"))));
        assertEquals("query,7,7", seen.get());
        // A JSON null and a body that is an array rather than an object both leave name missing.
        assertEquals("MissingParameter", check(body("{\"name\": null}"), v -> v.validateRequired("name", "E1")).getCode());
        assertEquals("MissingParameter", check(body("[1, 2]"), v -> v.validateRequired("name", "E1")).getCode());
    }

    @Test
    void firstFailureEndsValidate() throws IOException {
        AtomicReference<String> reached = new AtomicReference<>("no");
        ResponseBean responseBean = check(params(), v -> {
            v.validateRequired("a", "first");
            v.validateRequired("b", "second");
            reached.set("yes");
        });
        // The first failure is the one reported, and the line after the second check never runs.
        assertEquals("first", responseBean.getErrorCode());
        assertEquals("no", reached.get());
    }

    @Test
    void listGettersConvertTheFieldOrTheWholeBody() throws IOException {
        AtomicReference<List<?>> seen = new AtomicReference<>();
        // With an element type, getParameter turns a JSON array field into a list of that type.
        assertNull(check(params("ids", "[1, 2]"), v -> seen.set(v.getParameter("ids", Integer.class))));
        assertEquals(Arrays.asList(1, 2), seen.get());
        // Comma-separated text converts the same way, with the spaces dropped.
        assertNull(check(params("ids", "1, 2"), v -> seen.set(v.getParameter("ids", Integer.class))));
        assertEquals(Arrays.asList(1, 2), seen.get());
        // With no field name the whole body is converted, so a, b becomes the strings a and b.
        assertNull(check(body("a, b"), v -> seen.set(v.getParameter(String.class))));
        assertEquals(Arrays.asList("a", "b"), seen.get());
        // An empty body array fails as a format error, while an absent field fails as missing.
        assertEquals("ErrorParameter", check(body("[]"), v -> v.getParameter(String.class)).getCode());
        assertEquals("MissingParameter", check(params(), v -> v.getParameter("ids", String.class)).getCode());
    }
}
