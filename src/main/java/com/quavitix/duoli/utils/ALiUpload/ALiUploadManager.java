/*
 * Uploads local files to the OSS bucket named duoli through a shared singleton and reports each
 * result through callbacks run on the UI thread. Every upload call first rebuilds the client with
 * initOSSClient, where a non-empty duoli.server system property replaces the endpoint and sets
 * objectUrl, which then decides how success URLs are built. uploadFile sends one file under a key
 * made from the file's MD5 and the current month. uploadFiles works through a path list one file
 * at a time, calling itself again from each success callback and gathering URLs in the shared urls
 * field until the list is empty.
 */
package com.quavitix.duoli.utils.ALiUpload;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.quavitix.duoli.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ALiUploadManager {

    /**
     * Created by getInstance on first use, with a second null check made under the class lock.
     */
    private static ALiUploadManager instance;

    /**
     * Replaced on every initOSSClient call, so each upload uses a newly built client; null until
     * the first upload.
     */
    private OSSClient oss = null;
    /**
     * Object key of the latest uploadFile call; its success callback reads this field, not a local
     * copy, when it builds the URL.
     */
    private String key = "";
    // Set from the setting duoli.server: its storage serves each object at this address and its key.
    private String objectUrl;

    /**
     * Gathers URLs along the recursive uploadFiles chain; being on the singleton, it is shared by
     * all callers and emptied only when a chain ends with a callback or a file fails.
     */
    private List<String> urls = new ArrayList<>();

    public static ALiUploadManager getInstance() {
        if (instance == null) {
            synchronized (ALiUploadManager.class) {
                if (instance == null) {
                    instance = new ALiUploadManager();
                }
            }
        }

        return instance;
    }

    /**
     * objectUrl is only ever assigned here, never cleared, so once a non-empty property sets it,
     * it stays set for the life of the singleton.
     */
    public void initOSSClient() {
        String endpoint = "https://oss-cn-hangzhou.aliyuncs.com/";
        // The setting duoli.server, when set, names the storage server in place of the OSS host.
        String server = System.getProperty("duoli.server");
        if (server != null && !server.isEmpty()) {
            endpoint = server;
            objectUrl = server + "/";
        }
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 15 000 ms each; a failed request is retried up to 3
        // times, and at most 8 requests run at once.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(8);
        conf.setMaxErrorRetry(3);

        // Built with the application instance as its context rather than the caller's context.
        oss = new OSSClient(BaseApplication.getInstance(), endpoint, credentialProvider, conf);
    }

    /**
     * Callbacks for one upload: the three-argument onSuccess gets the URL of a new upload, while
     * onSuccess(String) is used only when the path is already on the OSS host and nothing is sent.
     */
    public interface ALiCallBack {
        //进度
        void process(long currentSize, long totalSize, double p);

        //成功
        void onSuccess(PutObjectRequest request, PutObjectResult result, String mUrl);

        void onSuccess(String url);

        //失败
        void onError(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
    }
    /**
     * Callbacks for a batch: onSuccess gets the URLs in path order once every file is done, and
     * onError ends the batch at the first file that fails.
     */
    public interface ALiCallBacks {
        //进度
        void process(long currentSize, long totalSize, double p);

        //成功
        void onSuccess(List<String> urls);

        //失败
        void onError(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
    }

    /**
     * mo picks the key format, 1 giving a .mp4 key and 2 a .jpg key; any other value leaves key as
     * the previous call set it. Returns the SDK task for the upload, or null when nothing is
     * uploaded.
     */
    public OSSAsyncTask uploadFile(final Context context, int mo/*(1 视频 2头像 )*/, String filePath, final ALiCallBack callBack) {
        initOSSClient();

        // A path already on the OSS host is reported unchanged through onSuccess(String) and is
        // not uploaded again.
        if (filePath.contains("oss-cn-hangzhou.aliyuncs.com") && callBack != null) {
            callBack.onSuccess(filePath);
            return null;
        }


        // Hosted paths reach this point too when callBack is null, because the check above needs
        // both conditions.
        if (mo == 1) {
            key = getObjectVideoKey(filePath);
        } else if (mo == 2) {
            key = getObjectPortraitKey(filePath);
        }

        // key starts as the empty string, so this stops with a toast and null when the first call
        // passes an mo that matches neither case.
        if (key.equals("")) {
            ToastUtils.showShort("文件名不能为空");
            return null;
        }
        Log.e("key:", key + mo);
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest("duoli", key, filePath);
        if (filePath == null || filePath.equals("")) {
            Log.d("aliUpload请选择图片....", " ");
        }
        Log.d("aliUpload正在上传中....", "");

        // 上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                // Posted to the UI thread so callBack and any toast run on the main thread.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Share of bytes sent, as a percentage: 256 of 1024 bytes gives 25.0.
                        double percent = currentSize * 1.0 / totalSize * 100.0;

                        Log.d("aliUpload上传进度：", percent + "");
                        if (callBack != null) {
                            callBack.process(currentSize, totalSize, percent);
                        }
                    }
                });
            }
        });
        return oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("aliUpload-PutObject", "UploadSuccess");
                        Log.d("aliUpload-ETag", result.getETag());
                        Log.d("aliUpload-RequestId", result.getRequestId());
                        Log.i("aliUpload", "上传成功");
                        // With objectUrl set, the URL is plain concatenation, for example
                        // <server>/duoli/yyyyMM/<md5>.mp4; otherwise the SDK builds the public URL
                        // from the endpoint, the bucket and the key.
                        String url = objectUrl != null ? objectUrl + key : oss.presignPublicObjectURL("duoli", key);
                        Log.d("aliUpload-Path", url);
                        if (callBack != null) {
                            callBack.onSuccess(request, result, url);
                        }
                    }
                });

            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The two exceptions are checked separately, so a failure that carries
                        // both shows two toasts before onError runs.
                        if (clientExcepion != null) {
                            Toast.makeText(context, "上传失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                            Log.e("aliUpload", "UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                                    "  *例如，当网络不可用时，这个异常将被抛出");
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            Toast.makeText(context, "上传失败，服务器异常", Toast.LENGTH_SHORT).show();
                            Log.e("aliUpload-ErrorCode", serviceException.getErrorCode());
                            Log.e("aliUpload-RequestId", serviceException.getRequestId());
                            Log.e("aliUpload-HostId", serviceException.getHostId());
                            Log.e("aliUpload-RawMessage", serviceException.getRawMessage());
                            Log.e("aliUpload", "UploadFailure：表示在OSS服务端发生错误");
                        }
                        if (callBack != null) {
                            callBack.onError(request, clientExcepion, serviceException);
                        }

                    }
                });

            }
        });
    }

    /**
     * Consumes paths from the front, so the list must be mutable, and the caller's list shrinks as
     * files succeed. Returns the task for the first path only, or null when the list is empty or
     * its first path is already hosted, because the task from the recursive call is dropped.
     */
    public OSSAsyncTask uploadFiles(final Context context, final List<String> paths, final ALiCallBacks callBack) {
        // End of the chain: callBack gets the shared urls list, which is cleared straight after,
        // so a callback that keeps the list must copy it. With a null callBack the URLs stay for
        // the next batch.
        if (paths.size() <= 0) {
            if (callBack != null) {
                callBack.onSuccess(urls);
                urls.clear();
            }
            return null;
        }
        OSSAsyncTask task = null;
        initOSSClient();

        // Hosted paths go straight into urls and the chain moves on at once: [hosted, local]
        // records the hosted URL, then uploads the local file from the recursive call.
        if (paths.get(0).contains("oss-cn-hangzhou.aliyuncs.com")) {
            urls.add(paths.get(0));
            paths.remove(0);
            uploadFiles(context, paths, callBack);

        } else {
            Log.i("-*-**-*-*--4", "paths: " + paths.toString());

            final String key;
            // Every file in a batch gets a .jpg key, whatever its content.
            key = getObjectPortraitKey(paths.get(0));
            Log.i("-*-**-*-*--4", "key: " + key);
            if (key == null || key.equals("")) {
                ToastUtils.showShort("文件名不能为空");
            }
            Log.e("key:", key);
            // 创建上传请求
            PutObjectRequest put = new PutObjectRequest("duoli", key, paths.get(0));
            if (paths.get(0) == null || paths.get(0).equals("")) {
                Log.d("aliUpload请选择图片....", " ");
            }
            Log.d("aliUpload正在上传中....", "");

            // 上传进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            double percent = currentSize * 1.0 / totalSize * 100.0;

                            Log.d("aliUpload上传进度：", percent + "");
                            if (callBack != null) {
                                callBack.process(currentSize, totalSize, percent);
                            }
                        }
                    });

                }
            });
            // On success the URL is added, the path removed and the next file started from the UI
            // thread, so files go up one after another, not in parallel.
            task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("aliUpload-PutObject", "UploadSuccess");
                            Log.d("aliUpload-ETag", result.getETag());
                            Log.d("aliUpload-RequestId", result.getRequestId());
                            Log.i("aliUpload", "上传成功");
                            // Uses this call's own final key, not the key field, so each file in
                            // the chain keeps its own URL.
                            String url = objectUrl != null ? objectUrl + key : oss.presignPublicObjectURL("duoli", key);
                            Log.d("aliUpload-Path", url);
                            urls.add(url);
                            paths.remove(0);
                            uploadFiles(context, paths, callBack);
                        }
                    });

                }

                @Override
                public void onFailure(final PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the chain stops; the remaining paths stay in the list and
                            // urls is emptied, so the next batch starts from nothing.
                            urls.clear();
                            if (clientExcepion != null) {
                                Toast.makeText(context, "上传失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                                Log.e("aliUpload", "UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                                        "  *例如，当网络不可用时，这个异常将被抛出");
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                Toast.makeText(context, "上传失败，服务器异常", Toast.LENGTH_SHORT).show();
                                Log.e("aliUpload-ErrorCode", serviceException.getErrorCode());
                                Log.e("aliUpload-RequestId", serviceException.getRequestId());
                                Log.e("aliUpload-HostId", serviceException.getHostId());
                                Log.e("aliUpload-RawMessage", serviceException.getRawMessage());
                                Log.e("aliUpload", "UploadFailure：表示在OSS服务端发生错误");
                            }
                            if (callBack != null) {
                                callBack.onError(request, clientExcepion, serviceException);
                            }

                        }
                    });

                }
            });
        }
        return task;
    }

    // duoli/yyyyMM/<md5>.jpg
    private static String getObjectPortraitKey(String filePath) {
        // The same file content in the same month gives the same key, so sending it again writes
        // the same object. If the file cannot be read, the MD5 is null and String.format writes it
        // as the text null.
        String key = null;
        String md5 = null;
            File file = new File(filePath);
            md5 = HashUtil.getMD5String(file);

        key = String.format("duoli/%s/%s.jpg", getDateString(), md5);

        return key;
    }

    // duoli/yyyyMM/<md5>.mp4
    private static String getObjectVideoKey(String filePath) {
        String key = null;
        String md5 = null;
        File file = new File(filePath);
        md5 = HashUtil.getMD5String(file);

        // Same layout as the portrait key but ending in .mp4; both take their month folder from
        // getDateString.
        key = String.format("duoli/%s/%s.mp4", getDateString(), md5);

        return key;
    }

    private static String getDateString() {
        // Year and month from the device clock, as six digits under the Android yyyyMM pattern.
        return DateFormat.format("yyyyMM", new Date()).toString();
    }

}
