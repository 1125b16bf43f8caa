/*
 * Supplies the field checks a concrete validator calls from its validation logic: required, int,
 * long, list and string-length checks. Each check reads its value through getParameter and reports
 * a failure through addError. Both are declared by ParamValidator and implemented in a subclass;
 * in AbstractFromValidatorImpl addError throws, so the first failing check ends validation. Blank
 * values are reported with the configured missing-parameter code and malformed ones with the
 * configured error-parameter code. Each check comes in two overloads that mostly differ in whether
 * errorParam is passed on. Extending ResponseBean lets the validator itself carry the fields a
 * failure fills in.
 */
package com.xq.verify.support;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.xq.common.ResponseBean;
import com.xq.config.ParamVerifyProperties;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractCommonValidatorImpl extends ResponseBean implements CommonValidator, ParamValidator {

    /**
     * Injected through the setter below; supplies the response codes used for missing and
     * malformed values.
     */
    private ParamVerifyProperties paramVerifyProperties;

    /**
     * Shared with subclasses: a value whose space-stripped form starts with [ is parsed as a JSON
     * array, otherwise it is split on commas.
     */
    protected static final String ARRAY_FRONT_PREFIX = "[";

    protected static final String DEFAULT_SPLIT = ",";

    public ParamVerifyProperties getParamVerifyProperties() {
        return paramVerifyProperties;
    }

    @Autowired
    public void setParamVerifyProperties(ParamVerifyProperties paramVerifyProperties) {
        this.paramVerifyProperties = paramVerifyProperties;
    }

    @Override
    public void validateRequired(String model, String errorCode) {
        String value = this.getParameter(model);
        // isBlank counts null, empty and whitespace-only text as missing, so a value of three
        // spaces fails here.
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode);
        }
    }

    @Override
    public void validateRequired(String model, String errorCode, String... errorParam) {
        String value = this.getParameter(model);
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode,errorParam);
        }
    }

    @Override
    public void validateInteger(String model, String errorCode) {
        String value = this.getParameter(model);
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode);
        } else {
            try{
                // Only parsability is checked and the parsed number is discarded: "42" passes,
                // while "4.2" and "2147483648", beyond int range, fail.
                Integer.parseInt(value);
            } catch( Exception e ){
                // The parser's message travels as errorMsg, and errorParam is null.
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode, e.getMessage(),null);
            }
        }
    }

    @Override
    public void validateInteger(String model, String errorCode, String... errorParam) {
        String value = this.getParameter(model);
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode,errorParam);
        } else {
            try{
                Integer.parseInt(value);
            } catch( Exception e ){
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode, e.getMessage(),errorParam);
            }
        }
    }

    @Override
    public void validateLong(String model, String errorCode) {
        String value = this.getParameter(model);
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode);
        } else {
            try{
                // Wider range than validateInteger: "2147483648" passes here, while
                // "9223372036854775808" fails.
                Long.parseLong(value);
            } catch( Exception e ){
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode, e.getMessage(),null);
            }
        }
    }

    @Override
    public void validateLong(String model, String errorCode, String... errorParam) {
        String value = this.getParameter(model);
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode,errorParam);
        } else {
            try{
                Long.parseLong(value);
            } catch( Exception e ){
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode, e.getMessage(),errorParam);
            }
        }
    }

    @Override
    public void validateList(String model, String errorCode) {
        String value = this.getParameter(model);
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode);
        } else {
            try{
                List<String> lists;
                //如果以[符号为开头，则转换为json数组的方式，否则以,号作为分隔符
                String replace = StrUtil.replace(value," ","");
                if( StrUtil.startWith(replace, ARRAY_FRONT_PREFIX) ){
                    lists = JSONUtil.toList(value, String.class);
                } else {
                    lists = StrUtil.split(replace,DEFAULT_SPLIT);
                }
                if( CollUtil.isEmpty(lists) ){
                    // "[]" parses to an empty list and fails here. When addError throws, as in
                    // AbstractFromValidatorImpl, the catch below intercepts that exception and
                    // reports the failure again with its message as errorMsg.
                    this.addError(paramVerifyProperties.getErrorParameter(),errorCode);
                }
            } catch( Exception e ){
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode, e.getMessage(),null);
            }
        }
    }

    @Override
    public void validateList(String model, String errorCode, String... errorParam) {
        String value = this.getParameter(model);
        if( StrUtil.isBlank(value) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode,errorParam);
        } else {
            try{
                List<String> lists;
                //如果以[符号为开头，则转换为json数组的方式，否则以,号作为分隔符
                String replace = StrUtil.replace(value," ","");
                if( StrUtil.startWith(replace, ARRAY_FRONT_PREFIX) ){
                    lists = JSONUtil.toList(value, String.class);
                } else {
                    lists = StrUtil.split(replace,DEFAULT_SPLIT);
                }
                if( CollUtil.isEmpty(lists) ){
                    // When addError throws, the catch below intercepts it and reports the failure
                    // again, so the result still carries errorParam, with the thrown message as
                    // errorMsg.
                    this.addError(paramVerifyProperties.getErrorParameter(),errorCode );
                }
            } catch( Exception e ){
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode, e.getMessage(),errorParam);
            }
        }
    }

    @Override
    public void validateStringLength(String model, int minLen, int maxLen, String errorCode) {
        String fieldValue = this.getParameter(model);
        if( StrUtil.isBlank(fieldValue) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode);
        } else if( fieldValue.length() < minLen ||  fieldValue.length() > maxLen ){
            this.addError(paramVerifyProperties.getErrorParameter(),errorCode);
        }
    }

    @Override
    public void validateStringLength(String model, int minLen, int maxLen, String errorCode, String... errorParam) {
        String fieldValue = this.getParameter(model);
        if( StrUtil.isBlank(fieldValue) ){
            this.addError(paramVerifyProperties.getMissingParameter(),errorCode,errorParam);
        } else if( fieldValue.length() < minLen ||  fieldValue.length() > maxLen ){
            this.addError(paramVerifyProperties.getErrorParameter(),errorCode,errorParam );
        }
    }

    @Override
    public void validateStringLengthIsNotNull(String model, int minLen, int maxLen, String errorCode) {
        String fieldValue = this.getParameter(model);
        // A blank or absent value passes; only present values are length-checked, with the same
        // inclusive bounds as validateStringLength.
        if( StrUtil.isNotBlank(fieldValue) ){
            if( fieldValue.length() < minLen ||  fieldValue.length() > maxLen ){
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode);
            }
        }
    }

    @Override
    public void validateStringLengthIsNotNull(String model, int minLen, int maxLen, String errorCode, String... errorParam) {
        String fieldValue = this.getParameter(model);
        if( StrUtil.isNotBlank(fieldValue) ){
            if( fieldValue.length() < minLen ||  fieldValue.length() > maxLen ){
                this.addError(paramVerifyProperties.getErrorParameter(),errorCode,errorParam);
            }
        }
    }

}
