/*
 * Composes and publishes a post: a video (type 1), up to six images (type 2) or text only (type
 * 3), the type being read from the launching intent. Picked media live in mReleaseBeanList, shown
 * in a three-column grid between a header holding the text field and a footer for choosing a
 * sub-account; an entry with a null path at the end acts as the add tile. Sending uploads images
 * straight away, or uploads the video and then a generated cover, and each chain ends in
 * uploadData, which posts the resulting URLs. isOnclick stays false while a chain runs and is set
 * back to true on each error branch so the user can send again.
 */
package com.quavitix.duoli.ui.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.ReleaseAdapter;
import com.quavitix.duoli.bean.ReleaseBean;
import com.quavitix.duoli.bean.SubAccountBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.ALiUpload.ALiUploadManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Relies on BaseActivity for isOnclick, showLoading, hiddLoading, request, requestGet, isSuper and
 * mGson.
 */
public class ReleaseActivity extends BaseActivity {
    @BindView(R.id.bar_menu_right_2)
    TextView barMenuRight2;
    @BindView(R.id.base_recycler_view)
    RecyclerView baseRecyclerView;
    private ImageView ivSubAccountHead;
    private TextView tvSubAccountName;
    private EditText etIdea;
    private LinearLayout llChooseSort;
    /**
     * Grid entries in display order; a trailing ReleaseBean with a null path is the add tile, and
     * image posts hold at most six entries.
     */
    private List<ReleaseBean> mReleaseBeanList = new ArrayList<>();
    /**
     * Starts without data; each change to mReleaseBeanList is pushed to it through setNewData.
     */
    private ReleaseAdapter mReleaseAdapter = new ReleaseAdapter(null);
    private int type; //需要发布的类型：1 视频，2 图片，3 想法
    /**
     * mPathList holds uploaded URLs (the video URL at index 0, or the image URLs), while pathList
     * holds the local image paths handed to the uploader.
     */
    private List<String> mPathList = new ArrayList<>();
    private List<String> pathList = new ArrayList<>();
    /**
     * URL of the uploaded video cover, sent as img for video posts.
     */
    private String videoImage;
    private List<SubAccountBean> mSubAccount = new ArrayList<>();
    /**
     * Stays -1, with empty name and image, until putSubAccount picks an account; uploadData sends
     * these values either way.
     */
    private int sonId = -1;
    private String sonName = "";
    private String sonImg = "";
    private int randomIndex;
    /**
     * Start as the picked video's size and are then overwritten with the shrunk cover size, which
     * is what uploadData sends.
     */
    private int videoImageWidth, videoImageHeight;
    /**
     * Short side divided by long side, so 1 for a square and 0.5625 for 1080x1920.
     */
    private double proportion; //图片比例

    @Override
    protected Object getLayout() {
        return R.layout.activity_release;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        // Opens the picker for video or image posts as soon as the screen is built.
        accordTypeSelect();
        setTitle("");
        barMenuRight2.setText(getString(R.string.send));
        baseRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        baseRecyclerView.setAdapter(mReleaseAdapter);
    }


    @Override
    protected void initData() {
        chooseSubAccount(1);
    }

    @Override
    protected void initPlay() {
        // etIdea is only assigned while the header is built here, and onViewClicked reads it.
        mReleaseAdapter.addHeaderView(getHeaderView());
        mReleaseAdapter.addFooterView(getFooterView());
    }

    @Override
    protected void initListener() {
        mReleaseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                mReleaseBeanList.remove(position);  //删除图片或视频
                // Re-add the add tile when the video was deleted, or when the grid was full (last
                // entry has a path). Otherwise a tile is already there. Example: 6 images, delete
                // one, 5 images + tile.
                if (mReleaseBeanList.isEmpty() || type == 2 && mReleaseBeanList.size() < 6 && mReleaseBeanList.get(mReleaseBeanList.size() - 1).getPath() != null) {
                    //增加添加图片按钮
                    mReleaseBeanList.add(mReleaseBeanList.size(), new ReleaseBean());
                }
                mReleaseAdapter.setNewData(mReleaseBeanList);
            } else if (view.getId() == R.id.iv_release) {
                // Tapping the trailing add tile reopens the picker; tapping a video opens
                // ReleaseVideoActivity, whose result code 102 is treated as a delete in
                // onActivityResult.
                if (position == mReleaseBeanList.size() - 1 && mReleaseBeanList.get(position).getPath() == null) {
                    accordTypeSelect();
                } else if (type == 1) {
                    Intent intent = new Intent(this, ReleaseVideoActivity.class);
                    intent.putExtra("path", mReleaseBeanList.get(position).getPath());
                    startActivityForResult(intent, 100);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whenever a result arrives with 1 to 6 entries listed, the last entry is dropped,
        // expecting it to be the add tile, before new media are appended.
        if (data != null && mReleaseBeanList.size() > 0 && mReleaseBeanList.size() <= 6) {
            mReleaseBeanList.remove(mReleaseBeanList.size() - 1); //清除添加按钮
        }
        // Example: 2 images plus the tile (3 entries); picking 3 more drops the tile (2), appends
        // 3 (5), and 5 is below 6, so a new tile follows (6 entries).
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            //九宫格图片
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    // Uses the compressed file when the picker produced one, otherwise the
                    // original.
                    mReleaseBeanList.add(new ReleaseBean(2, media.isCompressed() ? media.getCompressPath() : media.getPath()));
                }
                if (mReleaseBeanList.size() < 6) {
                    //增加添加图片按钮
                    mReleaseBeanList.add(mReleaseBeanList.size(), new ReleaseBean());
                }
                Log.i("=---=-=-", "进入前3：" + mReleaseBeanList.get(0).getPath());
                mReleaseAdapter.setNewData(mReleaseBeanList);
            }
        } else if (requestCode == 909) {
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    if (media.getWidth() == 0 || media.getHeight() == 0) {
                        videoImageWidth = 1080;
                        videoImageHeight = 1920;
                        // Integer 1080 divided by double 1920.0 gives 0.5625, the same ratio a
                        // real 1080x1920 video would produce.
                        proportion = Math.min(1080, 1920) / Math.max((double) 1080, 1920);  //默认图片比例
                    } else {
                        videoImageWidth = media.getWidth();
                        videoImageHeight = media.getHeight();
                        proportion = Math.min(media.getWidth(), media.getHeight()) / Math.max((double) media.getWidth(), media.getHeight());  //图片比例
                    }
                    mReleaseBeanList.add(new ReleaseBean(1, media.getPath()));
                }
                mReleaseAdapter.setNewData(mReleaseBeanList);
            }
        } else if (requestCode == 100 && resultCode == 102) {
            //删除视频
            mReleaseBeanList.clear();
            // Restores the single add tile so the grid looks as it did before any video was
            // picked.
            mReleaseBeanList.add(mReleaseBeanList.size(), new ReleaseBean());
            mReleaseAdapter.setNewData(mReleaseBeanList);
        }
    }

    /**
     * 按需求选择要发布的类型
     */
    private void accordTypeSelect() {
        if (type == 0) {
            showToast(getString(R.string.error));
            finish();
        }
        // Media posts always start with the add tile; text posts keep an empty grid.
        if (type != 3 && mReleaseBeanList.size() == 0) {
            mReleaseBeanList.add(new ReleaseBean());  //添加添加按钮
            mReleaseAdapter.setNewData(mReleaseBeanList);
        }
        if (type == 1) {
            //视频
            chooseVideo(ReleaseActivity.this);
        } else if (type == 2) {
            //图片
            chooseImg(ReleaseActivity.this, 7 - mReleaseBeanList.size());
        }
    }

    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.item_release_header_view, baseRecyclerView, false);
        etIdea = view.findViewById(R.id.et_idea);
        return view;
    }

    private View getFooterView() {
        View view = getLayoutInflater().inflate(R.layout.item_release_footer_view, baseRecyclerView, false);
        llChooseSort = view.findViewById(R.id.ll_choose_sort);
        // The sort selector is always hidden; the sub-account row is shown only when isSuper() is
        // true.
        llChooseSort.setVisibility(View.GONE);
        LinearLayout llChooseSubAccount = view.findViewById(R.id.ll_choose_subaccount);  //子账号选择布局
        if (isSuper()) {
            llChooseSubAccount.setVisibility(View.VISIBLE);
        } else {
            llChooseSubAccount.setVisibility(View.GONE);
        }
        ivSubAccountHead = view.findViewById(R.id.iv_sub_account_head);
        tvSubAccountName = view.findViewById(R.id.tx_sub_account_name);
        view.findViewById(R.id.ll_choose_subaccount).setOnClickListener(view1 -> {
            KeyboardUtils.hideSoftInput(this);
            // Hides the keyboard first so it does not cover the footer while the chosen account is
            // shown.
            putSubAccount();
        });
        return view;
    }

    /**
     * 设置子账号
     */
    private void putSubAccount() {
        // The list is empty until chooseSubAccount's request has returned data.
        if (mSubAccount.isEmpty()) {
            showToast("请检查网络后重新选择");
        } else {
            LogI("ShootRelease-chooseSubAccount-name", sonName);
            LogI("ShootRelease-chooseSubAccount-img", sonImg);
            // Math.random() * size truncated gives an index from 0 to size - 1, so with 20
            // accounts it picks 0 to 19; each tap may pick another account.
            randomIndex = (int) (Math.random() * (mSubAccount.size() - 1 + 1) + 0);
            sonName = mSubAccount.get(randomIndex).getName();
            sonImg = mSubAccount.get(randomIndex).getImg();
            sonId = mSubAccount.get(randomIndex).getId();
            tvSubAccountName.setText(sonName);
            Glide.with(this).load(sonImg).into(ivSubAccountHead);
            ivSubAccountHead.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.bar_menu_right_2})
    public void onViewClicked() {
        // isOnclick is false while an upload chain is running, so a second tap only shows a toast.
        if (!isOnclick) {
            showToast(getString(R.string.uploading));
            return;
        }
        if (TextUtils.isEmpty(etIdea.getText())) {
            showToast(getString(R.string.dynamic_content_is_null_tip));
            return;
        }
        // With no picked media (empty grid, or only the add tile at index 0) the post becomes text
        // only, and type stays 3 from then on.
        if (mReleaseBeanList.size() == 0 || mReleaseBeanList.get(0).getPath() == null) {
            type = 3;  //发布想法
        }
        // Cleared before any upload starts; only the error branches of the chains set it back.
        isOnclick = false;
        if (type == 1) {
            //发布视频
            updateVideo();
        } else if (type == 2) {
            //发布图片
            updateImage(0);
        } else if (type == 3) {
            //发布想法
            uploadData();
        } else {
            // Reached for type values other than 1, 2 and 3; isOnclick is left false.
            showToast(getString(R.string.error));
        }
    }

    /**
     * 上传数据
     */
    private void uploadData() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // video_class carries the post type, 1, 2 or 3.
        map.put("video_class", type);
        map.put("content", etIdea.getText().toString());
        if (type == 1) {
            // Video posts send the first uploaded URL as video, plus the cover URL and the shrunk
            // cover size.
            map.put("video", mPathList.get(0));
            map.put("img", videoImage);
            map.put("img_wight", videoImageWidth);
            map.put("img_height", videoImageHeight);
            map.put("fic_id", sonId);
            map.put("fic_name", sonName);
            map.put("fic_img", sonImg);
        } else {
            StringBuilder builder = new StringBuilder();
            // Joins the URLs with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c"; for
            // a text post the list is empty and so is the string.
            for (int i = 0, size = mPathList.size(); i < size; i++) {
                if (i == size - 1) {
                    builder.append(mPathList.get(i));
                } else {
                    builder.append(mPathList.get(i)).append(",");
                }
            }
            // The StringBuilder itself is placed in the map, not a String.
            map.put("img", builder);
            map.put("fic_id", sonId);
            map.put("fic_name", sonName);
            map.put("fic_img", sonImg);
        }
        request("user_video/addVideo", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject data) {
                // A message from the server is shown if present, otherwise the default success
                // text; the screen closes either way.
                if (data.get("msg") != null) {
                    showToast(data.get("msg").getAsString());
                } else {
                    showToast(getString(R.string.published_successful));
                }
                finish();
            }

            @Override
            public void onFailed(JsonObject data) {

            }
        });
    }

    /**
     * 上传九宫格图片
     */
    private void updateImage(int i) {
        showLoading(getString(R.string.video1_uploading));
        // Both lists are rebuilt on every send, so a retry after an error starts from scratch.
        pathList.clear();
        mPathList.clear();
        Log.i("=---=-=-", "进入前3：" + mReleaseBeanList.get(0).getPath());
        // A full grid (six entries, the last with a path) has no add tile, so all six are
        // uploaded; otherwise the last entry is the tile and is skipped, e.g. 4 images plus the
        // tile upload 4.
        if (mReleaseBeanList.size() == 6 && mReleaseBeanList.get(5).getPath() != null) {
            for (int a = 0; a < mReleaseBeanList.size(); a++) {
                pathList.add(mReleaseBeanList.get(a).getPath());
            }
        } else {
            for (int a = 0; a < mReleaseBeanList.size() - 1; a++) {
                pathList.add(mReleaseBeanList.get(a).getPath());
            }
        }
        ALiUploadManager.getInstance().uploadFiles(this, pathList, new ALiUploadManager.ALiCallBacks() {
            @Override
            public void process(long currentSize, long totalSize, double percent) {

            }

            @Override
            public void onSuccess(List<String> url) {
                // Replaces mPathList with the returned URLs, which uploadData then joins.
                mPathList = url;
                uploadData();
            }

            @Override
            public void onError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The uploader has told the user; the post may be sent again.
                hiddLoading();
                isOnclick = true;
            }
        });

    }

    /**
     * 上传视频
     */
    private void updateVideo() {
        showLoading(getString(R.string.video_uploading));
        File file = new File(mReleaseBeanList.get(0).getPath());
        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes; a larger video is refused before any
        // upload.
        if (file.length() > 50 * 1024 * 1024) {
            showToast(StringUtils.getString(R.string.video_compression_failed_tip));
            hiddLoading();
            isOnclick = true;
        } else {
            Log.i("-=--=-==-=---", "path: " + mReleaseBeanList.get(0).getPath());
            ALiUploadManager.getInstance().uploadFile(this, 1, mReleaseBeanList.get(0).getPath(), new ALiUploadManager.ALiCallBack() {
                @Override
                public void process(long currentSize, long totalSize, double percent) {
                }

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String url) {
                    // Both success overloads do the same thing: store the video URL, then build
                    // the cover from the local video file.
                    mPathList.add(url);
                    updateImage(mReleaseBeanList.get(0).getPath());
                }

                @Override
                public void onSuccess(String url) {
                    mPathList.add(url);
                    updateImage(mReleaseBeanList.get(0).getPath());
                }

                @Override
                public void onError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // The uploader has told the user; the post may be sent again.
                    hiddLoading();
                    isOnclick = true;
                }
            });
        }
    }

    /**
     * 上传视频封面
     */
    private void updateImage(String path) {
        // The short side is shrunk below 1000 and the long side below 1000 / proportion. Example:
        // 1080x1920 at 0.5625 gives width 1080 -> 607, height limit 1777, and 1920 -> 1080; a
        // landscape 1920x1080 gives 1080x607.
        boolean portrait = videoImageWidth <= videoImageHeight;
        // Runs before the thumbnail is made, so the crop size below and the sizes sent by
        // uploadData are the shrunk values.
        videoImageWidth = setLogoWidthHeight(videoImageWidth, portrait ? 1000 : (int) (1000 / proportion));
        videoImageHeight = setLogoWidthHeight(videoImageHeight, portrait ? (int) (1000 / proportion) : 1000);
        //获取视频封面
        Bitmap bitmap = getVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND, videoImageWidth, videoImageHeight);
        //多力文件夹，用于存放预览图
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/duoli/";
        String storageState = Environment.getExternalStorageState();
        // The cover is written only while external storage is mounted; otherwise the user is told
        // and may send again.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            new File(savePath).mkdirs();
            File file = null;
            Calendar c = new GregorianCalendar();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // Names the file after the current time to the second (yyyyMMddHHmmss), so two covers
            // made in the same second share a name.
            String filename = dateFormat.format(c.getTime());
            Uri uri = null;
            try {
                file = new File(savePath + filename + ".jpg");
                FileOutputStream outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                uri = Uri.fromFile(file);
            } catch (Exception e) {
                // No thumbnail (bitmap null) or no cover file: the user is told and may send again.
                e.printStackTrace();
                hiddLoading();
                isOnclick = true;
                showToast(getString(R.string.error));
                return;
            }
            String pathUrl = uri.toString().substring(7);
            //上传视频封面
            ALiUploadManager.getInstance().uploadFile(this, 2, pathUrl, new ALiUploadManager.ALiCallBack() {
                @Override
                public void process(long currentSize, long totalSize, double percent) {
                }

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String url) {
                    videoImage = url;
                    // The local cover file is deleted only after a successful upload, just before
                    // the post is sent.
                    deleteSingleFile(pathUrl);  //删除视频封面临时文件
                    uploadData();
                }

                @Override
                public void onSuccess(String url) {
                    videoImage = url;
                    deleteSingleFile(pathUrl);  //删除视频封面临时文件
                    uploadData();
                }

                @Override
                public void onError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // The uploader has told the user; the post may be sent again.
                    hiddLoading();
                    isOnclick = true;
                }
            });
        } else {
            showToast("未获得存储权限");
            hiddLoading();
            isOnclick = true;
        }
    }

    /**
     * 选择假子账号
     *
     * @param firstNum 起始数
     */
    private void chooseSubAccount(int firstNum) {
        Map<String, Object> map = new HashMap<>();
        // Asks for 20 accounts starting at first_num; a successful reply replaces mSubAccount with
        // the parsed data array.
        map.put("type", 2);
        map.put("first_num", firstNum);
        map.put("num", 20);
        requestGet("confing/getFictitious", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject data) {
                LogI("chooseSubAccount-接口返回成功", data.get("data").toString());
                mSubAccount = mGson.fromJson(data.get("data").getAsJsonArray(), new TypeToken<List<SubAccountBean>>() {
                }.getType());
            }

            @Override
            public void onFailed(JsonObject data) {

            }
        });
    }


    /**
     * Multiplies size by proportion until it drops below MAX, then truncates. Example: size = 1080, MAX
     * = 1000, proportion 0.5625 gives 607.5, returned as 607. A square (proportion 1) would never
     * shrink, so it gets MAX.
     */
    public int setLogoWidthHeight(double size, int MAX) {
        Log.i("=-=-0=-", "setLogoWidthHeight: " + size + "  MAX：" + MAX);
        if (size < MAX) {
            return (int) size;
        }
        if (proportion >= 1) {
            return MAX;
        }
        // Each call multiplies by proportion again, so with proportion 0.5, size 4000 and MAX 1000
        // it goes 4000, 2000, 1000, 500; 1000 is not below MAX, so 500 is returned.
        return setLogoWidthHeight(size * proportion, MAX);
    }

    /**
     * Takes a mini-kind frame from the video and, when both sizes are positive, scales and crops
     * it to exactly width by height, recycling the first bitmap; otherwise the frame is returned
     * as taken.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int kind, int width, int height) {
        Bitmap bitmap;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        //如果尺寸不正规，纠正
        if (width > 0 && height > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Returns true only when an existing regular file was deleted; a missing path, a directory or
     * a failed delete gives false.
     */
    private boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
