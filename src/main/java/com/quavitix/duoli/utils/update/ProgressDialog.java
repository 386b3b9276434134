/*
 * Shows a dialog that the user cannot cancel while it downloads an APK on a background thread,
 * then starts the system installer. Android calls onCreate on the first show(); it builds a
 * rounded progress bar and starts downloadAPK at once. The worker thread writes the file to
 * mSavePath and sends messages 1 (progress) and 2 (done) to mUpdateProgressHandler, so the views
 * change only on the handler's thread. Errors post the failed runnable to the same handler.
 * mSavePath and mProgress are written by the worker and read by the handler, and installAPK runs
 * only after message 2.
 */
package com.quavitix.duoli.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.utils.AndroidUtil;
import com.quavitix.duoli.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.SSLException;

/**
 * 下载进度条对话框
 */
public class ProgressDialog extends Dialog {
    /**
     * Lets the anonymous Runnable and Handler classes dismiss this dialog.
     */
    private  ProgressDialog progressDialog=this;
    /**
     * 下载对话框布局Id
     */
    int layoutRes;
    /**
     * 圆角弧度
     */
    int roundRadius = 15;
    /**
     * 上下文对象
     */
    Context context;
    /**
     * Stays null until the worker thread builds the path; installAPK reads it after the download.
     */
    private String mSavePath;   /*文件保存路径*/
    /**
     * Whole percent from 0 to 100; the handler multiplies it by 100 to fit the bar's maximum of
     * 10000.
     */
    private int mProgress;  /*记录进度条数量*/
    /*是否取消更新*/
    private boolean mIsCancel = false;

    private String apkUrl;
    private String versionName;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 下载进度
     */
    private TextView progressTv;

    public static final int MSG_WHAT_CANCEL_NOTIFYCATION = 0x2775;

    /**
     * Only stores its arguments; the download starts in onCreate, which runs on the first show(),
     * so showing the dialog again does not start a second download.
     */
    public ProgressDialog(int layoutRes, Context context,String apkUrl,String versionName) {
        super(context, R.style.mdialog);
        this.layoutRes = layoutRes;
        this.context = context;
        this.apkUrl=apkUrl;
        this.versionName=versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        //点击外部不可关闭
        setCanceledOnTouchOutside(false);
        // Turning off cancel also blocks the Back key, so only a finished download or the failed
        // runnable closes the dialog.
        setCancelable(false);
        progressTv = findViewById(R.id.update_progress_tv);
        progressBar = findViewById(R.id.update_progress_bar);
        /** 设置圆角矩形图片进度条 */
        GradientDrawable progressbg = new GradientDrawable();
        progressbg.setCornerRadius(roundRadius);
        progressbg.setColor(context.getResources().getColor(R.color.color_EEEEEE));
        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(roundRadius);
        progress.setColor(context.getResources().getColor(R.color.color_fe2845));
        // The ProgressBar sets the level of the layer with id progress, and the horizontal
        // ClipDrawable shows only that share of the red bar from the left, over the grey
        // background.
        Drawable[] drawable = {progressbg, new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL)};
        LayerDrawable layerDrawable = new LayerDrawable(drawable);
        // Without these ids the ProgressBar could not find which layer is the background and which
        // one fills.
        layerDrawable.setId(0, android.R.id.background);//ID
        layerDrawable.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
        // Progress is kept in hundredths, for example 37% becomes 3700, though mProgress only
        // changes in whole steps.
        progressBar.setMax(100 * 100);

        downloadAPK(apkUrl);
    }

    /**
     * 下载apk
     */
    private void downloadAPK(final String apk_file_url){
        // This runs on the thread that called onCreate, so the toast can be shown directly.
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        // A failed download closes the dialog, which cannot be cancelled, and says so.
        final Runnable failed = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(context, "下载失败，请重启", Toast.LENGTH_SHORT).show();
            }
        };
        //开启一个线程下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /*判断外部存储是否已挂载*/
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //获取app升级包存储目录
                        mSavePath = AndroidUtil.getInternalStoragePath()+"/Download/"+context.getPackageName()+"/"+"duoli" + ".apk";
                        Log.i("update-mSavePath：",mSavePath);
                        // A missing file is created first; the FileOutputStream below then
                        // replaces any earlier content at this same fixed path.
                        File dest = new File(mSavePath);
                        if(!dest.exists()){
                            FileUtil.createFile(dest);
                        }
                        Log.i("update-APK_url_status：",String.valueOf(dest.exists()));
                        Log.i("update-APK_url：",apk_file_url);
                        HttpURLConnection conn = (HttpURLConnection)new URL(apk_file_url).openConnection();
                        conn.connect();
                        Log.i("update-conn：",conn.toString());
                        //获取输入流
                        InputStream is = conn.getInputStream();
                        //获取文件大小
                        int length = conn.getContentLength();
                        Log.i("update-length：",length+"");
                        //创建输出流
                        FileOutputStream fos = new FileOutputStream(mSavePath);
                        Log.i("update-fos：",fos+"");
                        // count is the total number of bytes read so far; with 512000 of 2048000
                        // bytes, progress is 512000/2048000*100 = 25.
                        int count = 0;
                        byte[] buffer = new byte[1024];
                        while (!mIsCancel) {
                            // Each pass reads up to 1024 bytes and sends the new percentage before
                            // checking for end of stream.
                            int numRead = is.read(buffer);
                            count += numRead;
                            //计算进度条位置
                            mProgress = (int) (((float) count / length) * 100);
                            Log.i("update-progress：",mProgress+"%");
                            //更新进度
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            // read returns -1 at end of stream; message 2 is queued after the last
                            // message 1 on the same handler, so the bar updates before the dialog
                            // is dismissed.
                            if (numRead < 0) {
                                //下载完成
                                mUpdateProgressHandler.sendEmptyMessage(2);
                                break;
                            }
                            fos.write(buffer, 0, numRead);
                        }
                        fos.close();
                        is.close();
                    }
                }catch(SSLException e){
                    //Toast 只能在主线程显示
                    mUpdateProgressHandler.post(failed);
                    Log.e("update-SSLe：",e.toString());
                } catch (Exception e) {
                    // A timeout, an HTTP error or a failed write ends the same way.
                    mUpdateProgressHandler.post(failed);
                    Log.e("update-e：",e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 更新进度条的handler
     */
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 updates the bar and the label from mProgress; what 2 ends the download; any
            // other value is ignored.
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(100*mProgress);
                    progressTv.setText(mProgress+"%");
                    break;
                case 2:
                    //下载完成
                    progressDialog.dismiss();
                    // installAPK runs after the dismiss, on the handler's thread.
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    //安装应用
                    installAPK();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载完成后自动安装新的apk
     */
    private void installAPK() {
        // The install stops with only a log line if the downloaded file is not at mSavePath.
        File apkFile = new File(mSavePath);
        if (apkFile.exists()) {
            Log.i("install-apkFile：",String.valueOf(apkFile.exists()));
        }else{
            Log.i("install-apkFile：",String.valueOf(apkFile.exists()));
            return;
        }
         Intent intent = new Intent(Intent.ACTION_VIEW);
        //Android 7.0 起不允许在应用间暴露 file:// URI，需要使用 FileProvider
        try {
            Log.d("install-version：", "sdk:" + Build.VERSION.SDK_INT);
            //7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //临时赋予读取Uri所包含的内容的权限
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider declared for packageName +
                // ".FileProvider"; if it does not, getUriForFile throws, and the catch below logs
                // it.
                Uri apkUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".FileProvider",
                        apkFile);

                Log.d("install-url：", apkUri.toString());
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                // setFlags replaces the flags, so on the older branch the new-task flag is used
                // and no URI permission flag is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        //7.0适配
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                0);
        // The installer starts only if some activity can handle the APK intent; all of the app's
        // activities are then finished.
        if(resInfoList.size() > 0) {
            context.startActivity(intent);
            ActivityUtils.finishAllActivities();
        }
        } catch (Throwable e) {
            Log.e("install-error：", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 打开未知应用来源权限设置页面
     */
    private void startInstallPermissionSettingActivity() {
            // Opens the settings page where the user allows this app to install packages; the
            // new-task flag lets a non-activity context start it.
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
    }
}
