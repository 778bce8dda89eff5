/*
 * Collects request parameters, then sends them in one of two ways. execute puts them in the query
 * for GET and DELETE and in a form body otherwise; upload sends them as multipart parts ahead of
 * one file. Both paths build the address with buildUrl, open the connection through openConnection
 * with the client's timeouts and user agent, and read the whole reply with readResponse into an
 * HttpResponse holding status, body, headers and cookies. An IOException on either path becomes an
 * HttpClientException, while HTTP error statuses are returned as normal responses.
 */
package com.fenrazo.thu.service.httpclient;

import com.fenrazo.thu.FenraZoApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Http 请求的构建与执行。
 * GET、DELETE 的参数放在查询串中，POST、PUT 以 application/x-www-form-urlencoded（UTF-8）发送；
 * upload 以 multipart/form-data 发送参数和文件。
 * 每个请求都在查询串中附加 uuid=设备UUID（服务端据此找到本机的密钥）。
 */
public final class HttpRequestBuilder {
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";

	private final HttpClient client;
	private final String url;
	private final String method;
	/**
	 * Insertion order is kept, and a repeated name replaces the value at its first position:
	 * param("a","1"), param("b","2"), param("a","3") encode as a=3&b=2.
	 */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	/**
	 * Package-private, so only code in this package creates builders.
	 */
	HttpRequestBuilder(HttpClient client, String url, String method) {
		this.client = client;
		this.url = url;
		this.method = method;
	}

	/**
	 * 添加一组参数，map 可为 null，值为 null 的参数忽略
	 */
	public HttpRequestBuilder params(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each entry goes through param, so null names and values are dropped here the
				// same way.
				param(e.getKey(), e.getValue());
			}
		}
		return this;
	}

	/**
	 * 添加一个参数，名或值为 null 时忽略
	 */
	public HttpRequestBuilder param(String name, String value) {
		if (name != null && value != null) {
			parameters.put(name, value);
		}
		return this;
	}

	/**
	 * 执行请求。任何 Http 状态码都返回 HttpResponse，网络错误时抛出 HttpClientException
	 */
	public HttpResponse execute() throws HttpClientException {
		// The comparison is exact, so only upper-case GET and DELETE put the parameters in the
		// query.
		boolean inQuery = "GET".equals(method) || "DELETE".equals(method);
		// For any other method buildUrl gets null, so the address carries only uuid and the
		// parameters go in the body.
		String requestUrl = buildUrl(inQuery ? encodeParams(parameters) : null);
		HttpURLConnection conn = null;
		try {
			conn = openConnection(requestUrl);
			if (!inQuery) {
				byte[] body = encodeParams(parameters).getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// The declared length is the UTF-8 byte count, not the character count, and it
				// must equal what is written; with no parameters it is 0.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
					out.flush();
				} finally {
					out.close();
				}
			}
			return readResponse(conn);
		} catch (IOException e) {
			// The message names the method and the base address, without the parameters.
			throw new HttpClientException("Failed to execute request: " + method + " " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以 multipart/form-data 上传文件，同时发送已添加的参数
	 *
	 * @param field 文件字段名
	 * @param filePath 本地文件路径
	 */
	public HttpResponse upload(String field, String filePath) throws HttpClientException {
		// Both checks run before any connection is opened.
		if (filePath == null) {
			throw new HttpClientException("No file to upload");
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new HttpClientException("File not found: " + filePath);
		}
		String boundary = "----FenraZoBoundary" + System.currentTimeMillis();
		// Parameters travel as form parts here, so the address carries only uuid.
		String requestUrl = buildUrl(null);
		HttpURLConnection conn = null;
		try {
			// 参数部分与文件头
			StringBuilder head = new StringBuilder();
			// Each parameter becomes one part: a boundary line, a Content-Disposition naming it, a
			// blank line, the raw value and CRLF. Values are not URL-encoded here.
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				head.append("--").append(boundary).append(LINE_END);
				head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(LINE_END);
				head.append(LINE_END);
				head.append(e.getValue()).append(LINE_END);
			}
			// Guessed from the file name's extension; an unknown extension falls back to
			// application/octet-stream.
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			if (contentType == null) {
				contentType = "application/octet-stream";
			}
			head.append("--").append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(field).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: ").append(contentType).append(LINE_END);
			head.append(LINE_END);
			byte[] headBytes = head.toString().getBytes(CHARSET);
			// The leading CRLF ends the file's content, and the boundary followed by -- closes the
			// body.
			byte[] tailBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes(CHARSET);

			conn = openConnection(requestUrl);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Declared length is the head bytes plus file.length() plus the tail bytes, so the
			// file must keep its size until the copy below ends.
			conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(headBytes);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(tailBytes);
				out.flush();
			} finally {
				out.close();
			}
			return readResponse(conn);
		} catch (IOException e) {
			throw new HttpClientException("Failed to upload file: " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 拼接地址：原地址 + 查询参数 + uuid
	private String buildUrl(String query) {
		StringBuilder sb = new StringBuilder(url);
		// A base that already has a query gets & instead of ?: "/list?a=1" with query "b=2"
		// becomes "/list?a=1&b=2&uuid=…".
		char sep = url.indexOf('?') == -1 ? '?' : '&';
		if (query != null && query.length() > 0) {
			sb.append(sep).append(query);
			sep = '&';
		}
		// GET、DELETE 的参数里已有 uuid 时不再重复添加
		if (query == null || !parameters.containsKey("uuid")) {
			sb.append(sep).append("uuid=").append(encode(FenraZoApp.getUUid()));
		}
		return sb.toString();
	}

	private HttpURLConnection openConnection(String requestUrl) throws IOException {
		// The address must be http or https, because the connection is cast to HttpURLConnection.
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		conn.setConnectTimeout(client.getConnectTimeout());
		conn.setReadTimeout(client.getReadTimeout());
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestMethod(method);
		conn.setRequestProperty("User-Agent", client.getUserAgent());
		conn.setRequestProperty("Connection", "close");
		conn.setRequestProperty("Accept-Charset", CHARSET);
		return conn;
	}

	// 读取状态码、响应头和全部内容（错误状态读取 getErrorStream）
	private HttpResponse readResponse(HttpURLConnection conn) throws IOException {
		// Sends the request if it has not been sent yet, and blocks until the status line arrives.
		int statusCode = conn.getResponseCode();

		// 响应头，去掉状态行（key 为 null），名称不区分大小写
		Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		// Keyed by cookie name, so a later Set-Cookie with the same name replaces the earlier
		// value.
		Map<String, String> cookies = new HashMap<String, String>();
		Map<String, List<String>> fields = conn.getHeaderFields();
		if (fields != null) {
			for (Map.Entry<String, List<String>> e : fields.entrySet()) {
				if (e.getKey() == null) {
					continue;
				}
				headers.put(e.getKey(), e.getValue());
				if ("Set-Cookie".equalsIgnoreCase(e.getKey()) && e.getValue() != null) {
					for (String cookie : e.getValue()) {
						parseCookie(cookie, cookies);
					}
				}
			}
		}

		InputStream in;
		// Error statuses read from the error stream, which can be null; in that case the body is
		// empty.
		if (statusCode >= 400) {
			in = conn.getErrorStream();
		} else {
			in = conn.getInputStream();
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					buffer.write(buf, 0, n);
				}
			} finally {
				// 请求头为 Connection: close，先断开再关闭流，连接不再被复用
				conn.disconnect();
				in.close();
			}
		}
		// The body is held fully in memory, so the returned stream stays readable after the
		// connection is closed.
		return new HttpResponse(statusCode, new ByteArrayInputStream(buffer.toByteArray()), headers, cookies);
	}

	// Set-Cookie: name=value; Path=/ ...
	private static void parseCookie(String cookie, Map<String, String> cookies) {
		if (cookie == null) {
			return;
		}
		// Only the text before the first ';' counts, and the pair splits at its first '=':
		// "sid=abc; Path=/" gives sid → abc, and "t=a=b" gives t → "a=b".
		int end = cookie.indexOf(';');
		String pair = end == -1 ? cookie : cookie.substring(0, end);
		int eq = pair.indexOf('=');
		// A pair without '=', or with an empty name (eq is 0), is skipped.
		if (eq > 0) {
			cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/**
	 * An empty map gives "", which buildUrl treats as no query.
	 */
	private static String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
