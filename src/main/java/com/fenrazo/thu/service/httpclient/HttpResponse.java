/*
 * Wraps one HTTP response: its status code, a read-only header map and the body stream. On Android
 * versions before GINGERBREAD, the constructor rewrites header names into capitalized form so that
 * lookups such as "Content-Type" find them. preload copies the body into a temporary file and
 * swaps the stream for one over that file. read decodes the body with the charset from
 * Content-Type into a caller's buffer. If the text is a JSON object whose state is
 * "AuthorizationRequired", read calls BinService.regist().
 */
package com.fenrazo.thu.service.httpclient;

import android.os.Build;

import com.fenrazo.thu.service.BinService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装Http响应的数据内容.
 * 实现了header的大小写区分，其余内容如一封装。
 */
public final class HttpResponse {
    /**
     * Not final because preload replaces it with a stream over the temporary file.
     */
    private InputStream payload;
    private final int statusCode;
    private final Map<String, List<String>> headers;
    
    HttpResponse(int statusCode, InputStream payload,
            Map<String, List<String>> headers,
            Map<String, String> cookieMap) {
        this.payload = payload;
        this.statusCode = statusCode;
        // The first character and each character after '-' are upper-cased, so "content-type"
        // becomes "Content-Type" and "x-foo-bar" becomes "X-Foo-Bar". If two names map to the same
        // key, the one iterated later wins.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
            final Map<String, List<String>> newHeaders = new HashMap<String, List<String>>(headers.size());
            for(final Map.Entry<String,List<String>> e : headers.entrySet()) {
                final String key = e.getKey();
                final int keyLen = key.length();
                final StringBuilder newKey = new StringBuilder(keyLen);
                char c;
                for(int i = 0; i < keyLen; ++i) {
                    c = key.charAt(i);
                    if(i == 0 || key.charAt(i-1) == '-') {
                        c = Character.toUpperCase(c);
                    }
                    newKey.append(c);
                }
                newHeaders.put(newKey.toString(), e.getValue());
            }
            // Callers get a read-only view, so header changes must happen before this point.
            this.headers = Collections.unmodifiableMap(newHeaders);
        } else {
            this.headers = Collections.unmodifiableMap(headers);
        }
    }

    /**
     * 获取 Content-Type 头，不带charset
     * @return
     */
    public String getContentType() {
        String contentType = getFirstHeaderValue("Content-Type");
        if (contentType == null) return null;
        // For "text/html; charset=gbk" this returns "text/html"; a value with no ';' is returned
        // untrimmed.
        int cutOff = contentType.indexOf(';');
        if (cutOff != -1) {
            contentType = contentType.substring(0, cutOff).trim();
        }
        return contentType;
    }

    /**
     * 获取 Content-Type 头中 '=' 之后的charset
     * @return
     */
    public String getContentCharset() {
        String contentType = getFirstHeaderValue("Content-Type");
        if (contentType != null) {
            // Takes everything after the first '=', so "text/html; charset=gbk" yields "gbk". It
            // returns null when there is no '=' or no Content-Type header.
            int index = contentType.indexOf('=');
            if (index != -1) return contentType.substring(index + 1).trim();
        }
        return null;
    }

    public InputStream getPayload() {
        return payload;
    }

    /**
     * 将返回的数据流缓存到临时文件，支持重复读取
     * @param temp
     * @throws IOException
     */
    void preload(File temp) throws IOException {
        // Reads the original stream to its end and closes it even if the copy fails. Afterwards
        // payload points at the file, so the original stream must not have been read beforehand.
        final InputStream in = getPayload();
        try {
            final FileOutputStream out = new FileOutputStream(temp); 
            try {
                byte[] inBuf = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(inBuf)) != -1) {
                    out.write(inBuf, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        payload = new FileInputStream(temp);
    }

    public void read(StringBuilder buffer) throws IOException {
        String enc = getContentCharset();
        // An unknown charset name makes the InputStreamReader constructor throw
        // UnsupportedEncodingException.
        if (enc == null) enc = "UTF-8";
        final InputStream input = getPayload();
        InputStreamReader reader = new InputStreamReader(input, enc);
        int n;
        char[] inBuf = new char[64];
        while ((n = reader.read(inBuf)) != -1) {
            buffer.append(inBuf, 0, n);
        }
        // The JSON check parses the whole buffer, including any text it held before this call.
        // Non-JSON bodies only print the JSONException.
        String str=buffer.toString();
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The isNull check stops getString from throwing when state is missing or JSON null.
            if(!jsonObject.isNull("state") && "AuthorizationRequired".equals(jsonObject.getString("state"))){
                BinService.regist();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @返回 获取http 返回码
     */
    public int getStatusCode() {
        return this.statusCode;
    }
    
    /**
     * @返回 http响应头内容集
     */
    public Map<String,List<String>> getHeaders() {
        return this.headers;
    }
    
    /**
     * 取指定头的第一个值
     * @param name 注意name的大小写敏感性
     * @return
     */
    public String getFirstHeaderValue(String name) {
        // The lookup is case-sensitive, so the name must match the stored key exactly.
        final List<String> values = this.headers.get(name);
        return (values == null || values.isEmpty()) ? null : values.get(0);
    }
}
