package com.ixvevio.pay.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Runs one request per execute. doInBackground never throws: each failure becomes a Result holding
 * an HttpException code. 0 is a bad URL, 1 means no response, 2 a timeout, 3 a missing stream or
 * any other failure, 4 another I/O error after a response, and 5 a 401/403 status.
 */
public abstract class AbsHttpTask<T> extends AsyncTask<Void, Void, AbsHttpTask.Result<T>> {

    public static final String CONTENT_TYPE_HEADER = "Content-Type";

    public static final int DEFAULT_TIMEOUT = 5000;

    public static final String CHARSET = "UTF-8";

    public enum HttpMethod {
        GET, POST;
    }

    public String url;

    public HttpMethod method;

    public AbsHttpTask(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * A null method is resolved at request time: POST if getBody returns data, otherwise GET.
     */
    public AbsHttpTask(String url) {
        this(url, null);
    }

    public int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public SSLSocketFactory getSocketFactory() {
        return null;
    }

    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    public Map<String, String> getParams() {
        return null;
    }

    public String getCharset() {
        return CHARSET;
    }

    /**
     * Returns null for a null or empty map, which leads a null method to resolve to GET.
     */
    public byte[] getBody() {
        final Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return buildQuery(params, getCharset());
        }
        return null;
    }

    public String getContentType() {
        return new StringBuilder("application/x-www-form-urlencoded; charset=").append(
                getCharset()).toString();
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Example: {a=1, b=x y} gives "a=1&b=x+y&". A trailing '&' is always kept, and an empty map
     * gives an empty array. Pair order follows the map's iteration order. A null key or value
     * makes URLEncoder throw.
     */
    public static byte[] buildQuery(Map<String, String> sMapParams,
            String sCharset) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : sMapParams.entrySet()) {
                builder.append(URLEncoder.encode(entry.getKey(), sCharset));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), sCharset));
                builder.append('&');
            }
            return builder.toString().getBytes(sCharset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(
                    "Encoding not supported: " + sCharset, e);
        }
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public final Result<T> doInBackground(Void... params) {
        Result<T> result;
        // Stays -1 until getResponseCode returns. This lets the IOException handler tell a failed
        // connect from a later failure.
        int response = -1;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL url = new URL(getUrl());
            conn = (HttpURLConnection) url.openConnection();
            final int timeout = getTimeout();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            // get headers
            Map<String, String> headers = getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (String n : headers.keySet()) {
                    conn.addRequestProperty(n, headers.get(n));
                }
            }
            if (conn.getRequestProperties() != null) {
                Set<String> set = conn.getRequestProperties().keySet();
                for (String s : set) {
                    Log.d("AbsHttpTask header",
                            s + "=" + conn.getRequestProperties().get(s));
                }
            }
            // get data if POST
            final byte[] data = getBody();
            // The resolved method is written back to the field.
            if (method == null) {
                method = data == null ? HttpMethod.GET : HttpMethod.POST;
            }
            switch (method) {
                case GET:
                    conn.setRequestMethod("GET");
                    break;
                case POST:
                    conn.setRequestMethod("POST");
                    // A POST with no body sends neither Content-Type nor output.
                    if (data != null) {
                        conn.setDoOutput(true);
                        // addRequestProperty appends, so a Content-Type from getHeaders is kept
                        // alongside this one.
                        conn.addRequestProperty(CONTENT_TYPE_HEADER,
                                getContentType());
                        DataOutputStream dos = new DataOutputStream(
                                conn.getOutputStream());
                        dos.write(data);
                        dos.close();
                    }
                    break;
            }
            response = conn.getResponseCode();
            // getInputStream throws for error statuses, so the error stream is used; it may be
            // null.
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }
            // Exceptions from parseResponse that are not IOException or HttpException, including
            // its non-2xx Exception, reach the Throwable handler as code 3.
            result = parseResponse(response, conn.getResponseMessage(),
                conn.getContentType(), null,
                conn.getContentLength(), in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            final String msg = "Bad URL " + getUrl();
            result = Result.of(new HttpException(0, msg, e));
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            final String msg = "socket timeout";
            result = Result
                    .of(new HttpException(2, msg, e));
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            final String msg = "connect timeout";
            result = Result
                    .of(new HttpException(2, msg, e));
        } catch (IOException e) {
            e.printStackTrace();
            if (response < 0) {
                result = Result.of(new HttpException(1, e));
            } else if (in == null) {
                result = Result.of(new HttpException(3, e));
            } else if (response == 401 || response == 403) {
                result = Result.of(new HttpException(5, e));
            } else {
                result = Result.of(new HttpException(4, e));
            }
        } catch (HttpException e) {
            e.printStackTrace();
            result = Result.of(e);
        } catch (Throwable e) {
            e.printStackTrace();
            result = Result.of(new HttpException(3, e));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public Result<T> parseResponse(int responseCode, String responseMessage,
            String contentType, String encoding, int length, InputStream in)
            throws Exception {
        // Any status outside 200–299 is rejected before the body is read.
        if (responseCode < 200 || responseCode >= 300) {
            throw new Exception(responseCode + ": " + responseMessage);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            bos.write(buffer, 0, n);
        }
        return parseBody(contentType, bos.toByteArray(), encoding);
    }

    public Result<T> parseBody(String contentType, byte[] body,
            String encoding) throws Exception {
        // A missing or empty encoding falls back to CHARSET.
        if (encoding == null || encoding.length() == 0) {
            encoding = CHARSET;
        }
        final String text = new String(body, encoding);
        return parseText(contentType, text);
    }

    /**
     * The base version returns null, so a subclass must override this or parseBody to get a
     * non-null Result.
     */
    public Result<T> parseText(String contentType, String text)
            throws Exception {
        return null;
    }

    /**
     * The factories set exactly one of value and error; the constructor allows both.
     */
    public static class Result<T> {
        public final T value;

        public final HttpException error;

        public Result(T value, HttpException error) {
            this.value = value;
            this.error = error;
        }

        public static <T> Result<T> of(T value) {
            return new Result<T>(value, null);
        }

        public static <T> Result<T> of(HttpException error) {
            return new Result<T>(null, error);
        }
    }

}
