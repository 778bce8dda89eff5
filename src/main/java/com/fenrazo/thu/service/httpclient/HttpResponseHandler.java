/*
 * Callback base with a no-op response hook and a timeout hook that throws
 * HttpClientException("Timeout") by default.
 */
package com.fenrazo.thu.service.httpclient;

public class HttpResponseHandler {
    
    public void onResponse(HttpResponse response) throws Exception {};
    
    public void onTimeout() throws Exception {
        throw new HttpClientException("Timeout");
    };
}
