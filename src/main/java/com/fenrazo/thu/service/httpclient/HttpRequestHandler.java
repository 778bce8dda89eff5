/*
 * Callback base that receives an HttpURLConnection; its default hook does nothing, so subclasses
 * override it.
 */
package com.fenrazo.thu.service.httpclient;

import java.net.HttpURLConnection;

public class HttpRequestHandler {
    
    
    public void onRequest(HttpURLConnection conn) throws Exception {
    };

}
