// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils (sends for real over HttpURLConnection).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 异步 HTTP 请求。
 * send() 在后台线程用 HttpURLConnection 发送：查询串参数接在 URL 后面，表单参数按
 * application/x-www-form-urlencoded（UTF-8）发送，有文件参数时按 multipart/form-data 发送
 * （GET、HEAD 不带请求体）。回调都在主线程：先 onStart，然后 2xx 时 onSuccess（result 为响应正文），
 * 否则 onFailure(new HttpException(状态码, 原因), 原因)；网络错误（未知主机、超时等）时状态码为 0。
 */
public class HttpUtils {

	/**
	 * This class never uses this cache, so GET results are not cached, whereas xUtils can answer a
	 * GET from it.
	 */
	public final static HttpCache sHttpCache = new HttpCache();

	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final String CHARSET = "UTF-8";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils #" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	private int connectTimeout = DEFAULT_TIMEOUT;
	private int soTimeout = DEFAULT_TIMEOUT;
	private String userAgent;

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.connectTimeout = connTimeout;
		this.soTimeout = connTimeout;
	}

	public HttpUtils configTimeout(int timeout) {
		this.connectTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public HttpUtils configUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		return start(method, url, params, null, callBack);
	}

	/**
	 * GET 下载 url 到文件 target，成功时 result 为该文件；进度通过 onLoading 报告。
	 */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return start(HttpRequest.HttpMethod.GET, url, null, new File(target), callBack);
	}

	private <T> HttpHandler<T> start(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final File target, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final int connTimeout = connectTimeout;
		final int readTimeout = soTimeout;
		final String agent = userAgent;
		if (callBack != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callBack.onStart();
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!handler.isCancelled()) {
							callBack.onStart();
						}
					}
				});
			}
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int statusCode = 0;
				String message;
				Object result = null;
				boolean success = false;
				HttpURLConnection conn = null;
				try {
					// Each request is made exactly once, while the real HttpUtils retries failed
					// requests.
					conn = open(method, url, params, connTimeout, readTimeout, agent);
					statusCode = conn.getResponseCode();
					message = conn.getResponseMessage();
					if (statusCode >= 200 && statusCode < 300) {
						InputStream in = responseStream(conn, false);
						if (target != null) {
							result = saveTo(in, target, conn.getContentLength(), handler, callBack, mainHandler);
						} else {
							result = readText(in, conn);
						}
						success = !handler.isCancelled();
					} else {
						try {
							readText(responseStream(conn, true), conn);
						} catch (IOException ignored) {
						}
					}
					if (message == null || message.length() == 0) {
						message = "HTTP " + statusCode;
					}
				} catch (IOException e) {
					message = e.getMessage() != null ? e.getMessage() : e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				deliver(mainHandler, handler, callBack, success, result, statusCode, message);
			}
		});
		return handler;
	}

	private static <T> void deliver(Handler mainHandler, final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final boolean success, final Object result, final int statusCode, final String message) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// A cancelled request gets no callback at all, while xUtils reports cancellation
				// through onCancelled.
				if (handler.isCancelled()) {
					return;
				}
				if (success) {
					callBack.onSuccess(new ResponseInfo<T>((T) result, statusCode));
				} else {
					callBack.onFailure(new HttpException(statusCode, message), message);
				}
			}
		});
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params,
			int connTimeout, int readTimeout, String agent) throws IOException {
		StringBuilder fullUrl = new StringBuilder(url);
		if (params != null && !params.getQueryStringParams().isEmpty()) {
			fullUrl.append(url.indexOf('?') == -1 ? '?' : '&');
			fullUrl.append(encodeForm(params.getQueryStringParams()));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod(method.name());
		conn.setUseCaches(false);
		if (agent != null) {
			conn.setRequestProperty("User-Agent", agent);
		}
		if (params != null) {
			for (RequestParams.Param header : params.getHeaders()) {
				if (header.name != null && header.value != null) {
					conn.addRequestProperty(header.name, header.value.toString());
				}
			}
		}
		boolean hasBody = params != null && !params.getBodyParams().isEmpty()
				&& method != HttpRequest.HttpMethod.GET && method != HttpRequest.HttpMethod.HEAD;
		if (hasBody) {
			conn.setDoOutput(true);
			if (params.hasFile()) {
				writeMultipart(conn, params.getBodyParams());
			} else {
				byte[] body = encodeForm(params.getBodyParams()).getBytes(CHARSET);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
		}
		return conn;
	}

	private static String encodeForm(List<RequestParams.Param> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (RequestParams.Param param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.name, CHARSET)).append('=');
			if (param.value != null) {
				sb.append(URLEncoder.encode(param.value.toString(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static void writeMultipart(HttpURLConnection conn, List<RequestParams.Param> params) throws IOException {
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			for (RequestParams.Param param : params) {
				out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
				if (param.value instanceof File) {
					File file = (File) param.value;
					String type = URLConnection.guessContentTypeFromName(file.getName());
					out.write(("Content-Disposition: form-data; name=\"" + param.name + "\"; filename=\"" + file.getName()
							+ "\"\r\n").getBytes(CHARSET));
					out.write(("Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n")
							.getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + param.name + "\"\r\n").getBytes(CHARSET));
					out.write(("Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
					if (param.value != null) {
						out.write(param.value.toString().getBytes(CHARSET));
					}
				}
				out.write("\r\n".getBytes(CHARSET));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		} finally {
			out.close();
		}
	}

	private static InputStream responseStream(HttpURLConnection conn, boolean error) throws IOException {
		InputStream in = error ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return null;
		}
		String encoding = conn.getContentEncoding();
		if ("gzip".equalsIgnoreCase(encoding)) {
			return new GZIPInputStream(in);
		} else if ("deflate".equalsIgnoreCase(encoding)) {
			return new InflaterInputStream(in);
		}
		return in;
	}

	private static String readText(InputStream in, HttpURLConnection conn) throws IOException {
		if (in == null) {
			return "";
		}
		String charset = CHARSET;
		String contentType = conn.getContentType();
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "").trim();
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			copy(in, bytes);
		} finally {
			in.close();
		}
		return new String(bytes.toByteArray(), charset);
	}

	private static <T> File saveTo(InputStream in, File target, final long total, HttpHandler<T> handler,
			final RequestCallBack<T> callBack, Handler mainHandler) throws IOException {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int len;
			while (!handler.isCancelled() && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				if (callBack != null) {
					final long done = current;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Progress goes out after every read with isUploading always false, so
							// multipart uploads report no progress here, unlike xUtils.
							callBack.onLoading(total, done, false);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
		}
		return target;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
