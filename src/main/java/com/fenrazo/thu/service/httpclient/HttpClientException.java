/*
 * Checked exception for HTTP client failures; each constructor sets the message, then attaches an
 * optional cause.
 */
package com.fenrazo.thu.service.httpclient;

public class HttpClientException extends Exception {
    private static final long serialVersionUID = 1L;
    
    HttpClientException(String msg, Throwable cause) {
        super(msg);
        this.initCause(cause);
    }
    
    HttpClientException(String msg) {
        this(msg, null);
    }
}
