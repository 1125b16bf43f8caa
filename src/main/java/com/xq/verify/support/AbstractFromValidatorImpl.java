/*
 * Base for concrete validators: a subclass implements validate using the checks inherited from
 * AbstractCommonValidatorImpl, and check runs it against one request. Each addError overload
 * stores the failure in this object's inherited ResponseBean fields and throws ValidateException.
 * check catches that exception and copies the fields into a new ResponseBean; a null result means
 * every check passed. Values are looked up among request parameters first and then as a field of a
 * JSON object body. The list getters turn a JSON array or comma-separated text into a typed list.
 */
package com.xq.verify.support;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONUtil;

import com.xq.common.ResponseBean;
import com.xq.config.ParamVerifyProperties;
import com.xq.verify.exception.ValidateException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFromValidatorImpl extends AbstractCommonValidatorImpl implements ParamValidator {

    private final static Logger log = LoggerFactory.getLogger(AbstractFromValidatorImpl.class);
    /**
     * Set by check before validate runs; getParameter and getBodyJson read it, so they are meant
     * to be called during a check call.
     */
    protected HttpServletRequest request;

    protected  final ParamVerifyProperties paramVerifyProperties = super.getParamVerifyProperties();

    /**
     * 抽象方法对于校验需要进行继承实现
     */
    protected abstract void validate();

    @Override
    public ResponseBean check(HttpServletRequest request){
        this.request = request;
        try {
            /**
             * 此处进行参数的校验
             */
            validate();
        } catch( ValidateException validateException ){
            // errorMsg is the message given to ValidateException: errorCode for the two- and
            // three-argument addError, and the supplied errorMsg for the four-argument one.
            ResponseBean responseBean = new ResponseBean();
            responseBean.setCode(code);
            responseBean.setMessage(message);
            responseBean.setErrorMsg(validateException.getMessage());
            responseBean.setErrorCode(errorCode);
            responseBean.setErrorParam(errorParam);
            return responseBean;
        }
        return null;
    }

    @Override
    public void addError(String code, String errorCode) {
        this.code = code;
        // message and errorCode both receive the errorCode argument, while code receives the
        // configured response code passed in.
        this.message = errorCode;
        this.errorCode = errorCode;
        // The validator is a shared bean: clear the errorParam that an earlier failure left.
        this.errorParam = null;
        //存在其他的异常信息,直接退出，不继续进行校验
        throw new ValidateException( errorCode );
    }

    @Override
    public void addError(String code, String errorCode, String... errorParam) {
        this.code = code;
        this.message = errorCode;
        this.errorCode = errorCode;
        this.errorParam = errorParam;
        //存在其他的异常信息,直接退出，不继续进行校验
        throw new ValidateException( errorCode );
    }

    @Override
    public void addError(String code, String errorCode,  String errorMsg, String... errorParam) {
        this.code = code;
        this.message = errorCode;
        this.errorCode = errorCode;
        this.errorParam = errorParam;
        //存在其他的异常信息,直接退出，不继续进行校验
        throw new ValidateException( errorMsg );
    }

    @Override
    public String getParameter(String field) {
        // Request parameters take precedence; the body is consulted only when the parameter is
        // absent or blank.
        String fieldValue = request.getParameter(field);
        if( StrUtil.isBlank(fieldValue) ) {
            String bodyJson = getBodyJson();
            // A body that is not a JSON object (a JSON array, form text) holds no fields.
            if( StrUtil.isBlank(bodyJson) || !JSONUtil.isTypeJSONObject(bodyJson) ){
                return fieldValue;
            }
            JSONConfig jsonConfig = new JSONConfig();
            // Null members are dropped, so a field holding JSON null falls to the default below
            // and reads as empty.
            jsonConfig.setIgnoreNullValue(true);
            Map jsonBody = JSONUtil.toBean(bodyJson,jsonConfig,Map.class);
            // A missing field yields "", which the checks treat as missing; a numeric member such
            // as 5 becomes "5".
            fieldValue = jsonBody.getOrDefault(field,"").toString();
        }
        return fieldValue;
    }

    /**
     * 读取请求体内容，读取出错时返回null
     * @return  json
     */
    protected String getBodyJson(){
        // 获取请求中流信息
        BufferedReader br;
        // Stays null when reading fails, which callers treat like an empty body.
        String json = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Each call reads the stream anew; with RepeatParamVerifyHttpServletRequestWrapper
            // every call gets a new stream over the cached body.
            InputStream inputStream = request.getInputStream();
            br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName(StrUtil.blankToDefault(request.getCharacterEncoding(), "UTF-8"))));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line breaks and lines are joined directly, so line breaks in the
                // body are dropped; JSON structure does not depend on them.
                sb.append(line);
            }
            json = sb.toString();
        } catch (Exception exception) {
            log.error("获取body数据发生错误：{}",exception);
        }
        return json;
    }

    @Override
    public <T> List<T> getParameter(String field, Class<T> elementType) {
        String value = this.getParameter(field);
        if( StrUtil.isBlank(value) ){
            // Uses the errorCode field this object already holds, not a code supplied by the
            // caller.
            this.addError(getParamVerifyProperties().getMissingParameter(),errorCode);
            /*此处可以直接返回，因为校验的异常直接抛出*/
            return null;
        } else {
            try{
                List<T> lists = new ArrayList<>();
                //如果以[符号为开头，则转换为json数组的方式，否则以,号作为分隔符
                String replace = StrUtil.replace(value," ","");
                if( StrUtil.startWith(replace, ARRAY_FRONT_PREFIX) ){
                    // The JSON path parses the original value, so "[1, 2]" with elementType
                    // Integer becomes a list of 1 and 2.
                    lists = JSONUtil.toList(value, elementType);
                } else {
                    List<String> split = StrUtil.split(replace, DEFAULT_SPLIT);
                    for( String s : split ){
                        // Each element is converted to elementType, as the JSON path does.
                        lists.add(Convert.convert(elementType, s));
                    }
                }
                // addError throws inside the try, so the catch below intercepts it and reports the
                // failure again with that exception's message as errorMsg.
                if( CollUtil.isEmpty(lists) ){
                    this.addError(getParamVerifyProperties().getErrorParameter(),errorCode );
                }
                return lists;
            } catch( Exception e ){
                this.addError(getParamVerifyProperties().getErrorParameter(),errorCode, e.getMessage(),null);
                return null;
            }
        }
    }

    @Override
    public <T> List<T> getParameter(Class<T> elementType){
        // Treats the whole body as the list: "[1,2,3]" or "1,2,3" with elementType Integer gives
        // 1, 2 and 3, and a body that could not be read counts as missing.
        String value = this.getBodyJson();
        if( StrUtil.isBlank(value) ){
            this.addError(getParamVerifyProperties().getMissingParameter(),errorCode);
            return null;
        } else {
            try{
                List<T> lists = new ArrayList<>();
                //如果以[符号为开头，则转换为json数组的方式，否则以,号作为分隔符
                String replace = StrUtil.replace(value," ","");
                if( StrUtil.startWith(replace, ARRAY_FRONT_PREFIX) ){
                    lists = JSONUtil.toList(value, elementType);
                } else {
                    List<String> split = StrUtil.split(replace, DEFAULT_SPLIT);
                    for( String s : split ){
                        lists.add(Convert.convert(elementType, s));
                    }
                }
                if( CollUtil.isEmpty(lists) ){
                    this.addError(getParamVerifyProperties().getErrorParameter(),errorCode );
                }
                return lists;
            } catch( Exception e ){
                this.addError(getParamVerifyProperties().getErrorParameter(),errorCode, e.getMessage(),null);
                return null;
            }
        }
    }

}
