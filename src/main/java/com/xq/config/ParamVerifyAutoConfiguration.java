/*
 * Spring configuration that binds the param-verify properties, registers the aspect bean, and adds
 * a servlet filter. The filter wraps HTTP requests in RepeatParamVerifyHttpServletRequestWrapper
 * before passing them down the chain, but lets form-encoded and multipart requests through
 * unchanged.
 */
package com.xq.config;

import cn.hutool.core.util.StrUtil;

import com.xq.request.RepeatParamVerifyHttpServletRequestWrapper;
import com.xq.verify.ParamValidateAspect;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;

/**
 * 自动配置：注册校验切面、param-verify.* 配置项，以及使请求 body 可重复读取的过滤器
 */
@Configuration
@EnableConfigurationProperties(ParamVerifyProperties.class)
public class ParamVerifyAutoConfiguration {

    @Bean
    public ParamValidateAspect paramValidateAspect() {
        return new ParamValidateAspect();
    }

    /**
     * 表单与文件上传请求不包装：其参数由容器从 body 中解析，包装器读取 body 之后便无法解析
     */
    @Bean
    public Filter repeatParamVerifyFilter() {
        return (request, response, chain) -> {
            // A missing content type becomes empty text, so neither prefix test matches and such
            // requests are wrapped.
            String contentType = StrUtil.nullToEmpty(request.getContentType());
            if( request instanceof HttpServletRequest
                    && !StrUtil.startWithIgnoreCase(contentType, MediaType.APPLICATION_FORM_URLENCODED_VALUE)
                    && !StrUtil.startWithIgnoreCase(contentType, "multipart/") ) {
                request = new RepeatParamVerifyHttpServletRequestWrapper((HttpServletRequest) request);
            }
            // The chain always continues, with either the wrapper or the original request.
            chain.doFilter(request, response);
        };
    }
}
