/*
 * Buffers a servlet request's whole body at construction so that it can be read more than once.
 * The wrapped request's reader is drained into a string, which is encoded to bytes and kept. Each
 * later getInputStream call returns a new stream over those bytes. Each getReader call returns a
 * new reader that decodes them with the same charset. So one consumer reading the body does not
 * leave it empty for the next.
 */
package com.xq.request;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepeatParamVerifyHttpServletRequestWrapper extends HttpServletRequestWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(RepeatParamVerifyHttpServletRequestWrapper.class);
    /**
     * Encoded body, set once in the constructor and shared by every stream and reader handed out
     * afterwards.
     */
    private byte[] body;
    private Charset charset;
    public RepeatParamVerifyHttpServletRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // getReader on the wrapped request consumes its body, so the wrapper has to be built
        // before anything else reads it; after this only the cached copy holds the data.
        BufferedReader reader = request.getReader();
        try {
            StringWriter writer = new StringWriter();
            char[] buf = new char[8192];
            int read;
            while((read = reader.read(buf)) != -1) {
                writer.write(buf, 0, read);
            }
            // Characters are encoded back in the declared encoding (UTF-8 when none is declared), so
            // the bytes and the content length match what the request declares.
            this.charset = request.getCharacterEncoding() == null ? StandardCharsets.UTF_8 : Charset.forName(request.getCharacterEncoding());
            this.body = writer.getBuffer().toString().getBytes(this.charset);
        } catch (Exception e) {
            LOGGER.error("配置重复读取body内的数据错误:{}",e);
            // Any read or charset failure, including an unknown declared encoding rejected by
            // Charset.forName, aborts construction as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public byte[] getBody(){
        return this.body;
    }

    @Override
    public ServletInputStream getInputStream() throws IOException{
        // A new ByteArrayInputStream per call starts each returned stream at position zero, apart
        // from earlier readers; read gives -1 once the bytes run out.
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.body);
        return new ServletInputStream() {
            public int read() throws IOException {
                return byteArrayInputStream.read();
            }

            @Override
            public void setReadListener(ReadListener readListener) {

            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean isFinished() {
                return false;
            }
        };
    }

    @Override
    public BufferedReader getReader() throws IOException {
        StringReader stringReader = new StringReader(new String(this.body, this.charset));
        return new BufferedReader(stringReader);
    }


}
