// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): only what this app calls.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request that is sent through OkHttp. GET carries its fields in the query; POST sends a raw
 * JSON body when one is set (fields then go to the query), a multipart form when it holds files
 * or multipart is forced, else a url-encoded form. When the system property duoli.server is
 * set, the scheme, host and port are replaced by that address, path and query kept.
 */
public class Request<T> {

    private final String mUrl;
    private final RequestMethod mMethod;
    private final List<String[]> mParams = new ArrayList<>();
    private final List<Object[]> mBinaries = new ArrayList<>();
    private String mJsonBody;
    private boolean mMultipart;
    private Object mCancelSign;
    private volatile boolean mCanceled;
    private volatile Call mCall;

    public Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public void add(String key, String value) {
        mParams.add(new String[]{key, value == null ? "" : value});
    }

    public void add(Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            add(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    /** Appends a file part; the same key may be added many times. */
    public void add(String key, FileBinary binary) {
        mBinaries.add(new Object[]{key, binary});
    }

    public void setDefineRequestBodyForJson(String json) {
        mJsonBody = json;
    }

    public void setMultipartFormEnable(boolean enable) {
        mMultipart = enable;
    }

    public void setCancelSign(Object sign) {
        mCancelSign = sign;
    }

    public Object getCancelSign() {
        return mCancelSign;
    }

    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Sends the request on the calling thread; any HTTP status is a response, a network failure an exception. */
    @SuppressWarnings("unchecked")
    public Response<T> execute() {
        try {
            InitializationConfig config = NoHttp.getConfig();
            Call call = config.getNetworkExecutor().newCall(toOkHttp(), config.getConnectTimeout(), config.getReadTimeout());
            mCall = call;
            if (mCanceled) {
                call.cancel();
            }
            try (okhttp3.Response response = call.execute()) {
                return new Response<>(response.code(), (T) response.body().string(), null);
            }
        } catch (Exception e) {
            return new Response<>(0, null, e);
        }
    }

    private okhttp3.Request toOkHttp() throws IOException {
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            throw new IOException("Bad url: " + mUrl);
        }
        String server = System.getProperty("duoli.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl to = HttpUrl.parse(server);
            url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (mMethod == RequestMethod.GET || mJsonBody != null) {
            HttpUrl.Builder query = url.newBuilder();
            for (String[] p : mParams) {
                query.addQueryParameter(p[0], p[1]);
            }
            url = query.build();
        }
        builder.url(url);
        if (mMethod == RequestMethod.GET) {
            return builder.get().build();
        }
        RequestBody body;
        if (mJsonBody != null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJsonBody);
        } else if (mMultipart || !mBinaries.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : mParams) {
                multipart.addFormDataPart(p[0], p[1]);
            }
            for (Object[] b : mBinaries) {
                FileBinary binary = (FileBinary) b[1];
                String type = URLConnection.guessContentTypeFromName(binary.getFileName());
                multipart.addFormDataPart((String) b[0], binary.getFileName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), binary.getFile()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : mParams) {
                form.add(p[0], p[1]);
            }
            body = form.build();
        }
        return builder.post(body).build();
    }
}
