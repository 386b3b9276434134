/*
 * Lets the user write a post with text plus either one video or up to six pictures, choose a
 * category and, for super users, a random sub account, then uploads the media and posts the form
 * to user_video/addUserVideo. The intent's "type" extra sets the mode, and a list entry with a
 * null path acts as the grid's add tile. Sending runs as a chain of callbacks: pictures go through
 * updateImage(int) and then uploadData, while a video goes through updateVideo, then
 * updateImage(String) for a generated cover, then uploadData. isOnclick blocks a second send while
 * a chain runs, and each upload failure branch sets it back to true.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.ReleaseAdapter;
import com.quavitix.duoli.bean.ReleaseBean;
import com.quavitix.duoli.bean.SortBean;
import com.quavitix.duoli.bean.SubAccountBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.ALiUpload.ALiUploadManager;
import com.quavitix.duoli.utils.VerificationCountDownTimer;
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

public class ReleasePersonalActivity extends BaseActivity {

    /**
     * Bound, with its debounced click to onViewClicked, by ReleasePersonalActivity_ViewBinding.
     */
    TextView barMenuRight2;
    RecyclerView baseRecyclerView;
    private TextView tvChooseSort;
    private EditText etIdea;
    /**
     * 1 means video, 2 means pictures and 3 means text only; onViewClicked changes it to 3 when no
     * media was picked, and 0 (the default when the extra is missing) is treated as an error.
     */
    private int type;

    /**
     * Backing list of the grid, holding at most six real entries; kind 1 is a video and kind 2 a
     * picture.
     */
    private List<ReleaseBean> mReleaseBeanList = new ArrayList<>();
    /**
     * Local picture paths gathered by updateImage(int) for the batch upload.
     */
    private List<String> pathList = new ArrayList<>();
    private ReleaseAdapter mReleaseAdapter = new ReleaseAdapter(null);
    /**
     * Uploaded media URLs that uploadData sends: the video URL in video mode, or the picture URLs
     * joined by commas.
     */
    private List<String> mPathList = new ArrayList<>();
    private List<SubAccountBean> mSubAccount = new ArrayList<>();
    private VerificationCountDownTimer verificationCountDownTimer;

    private List<SortBean> mSorts = new ArrayList<>();
    private List<String> mSort = new ArrayList<>();
    private int randomIndex;
    /**
     * Stays -1, with an empty name and image, until putSubAccount picks one; uploadData sends
     * these values as they are.
     */
    private int sonId = -1;
    private String sonName = "";
    private String sonImg = "";
    private String videoImage;
    private int videoImageWidth;
    private int videoImageHeight;
    /**
     * Shorter side divided by longer side, so it is never above 1; setLogoWidthHeight uses it to
     * shrink the cover size.
     */
    private double proportion;
    private TextView tvSubAccountName;
    private ImageView ivSubAccountHead;
    private String opt1tx;
    /**
     * Stays null until a category is picked; only the video branch of uploadData sends it.
     */
    private String opt1id;
    private ArrayAdapter<String> adapter;
    protected SubAccountBean mSubAccountBean = null;

    @Override
    protected Object getLayout() {
        return R.layout.activity_release;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Mode comes from the caller, and accordTypeSelect opens the matching picker right away.
        type = getIntent().getIntExtra("type", 0);
        accordTypeSelect();
        setTitle("");
        barMenuRight2.setText(getString(R.string.send));
        // Three columns, so six tiles fill two rows.
        baseRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        baseRecyclerView.setAdapter(mReleaseAdapter);
    }

    @Override
    protected void initData() {
        // Both requests run asynchronously; until they answer, the category picker and the sub
        // account chooser stay inert or show a toast.
        getCate();
        chooseSubAccount(1);
    }

    @Override
    protected void initListener() {
        mReleaseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                // With type 2 and the list below six after removal, a pathless tile is appended
                // when the last entry is a real picture, so the add tile comes back once a full
                // set of six loses an item.
                mReleaseBeanList.remove(position);
                if (type == 2 && mReleaseBeanList.size() < 6) {
                    if (mReleaseBeanList.get(mReleaseBeanList.size() - 1).getPath() != null) {
                        mReleaseBeanList.add(mReleaseBeanList.size(), new ReleaseBean());
                    }
                }
                mReleaseAdapter.setNewData(mReleaseBeanList);
            } else if (view.getId() == R.id.iv_release) {
                // Tapping the trailing pathless tile reopens the picker; tapping a video opens a
                // preview that can return result 102 for request 100.
                if (position == mReleaseBeanList.size() - 1 && mReleaseBeanList.get(position).getPath() == null) {
                    accordTypeSelect();
                } else {
                    if (type == 1) {
                        Intent intent = new Intent(this, ReleaseVideoActivity.class);
                        intent.putExtra("path", mReleaseBeanList.get(position).getPath());
                        startActivityForResult(intent, 100);
                    }
                }
            }
        });
    }

    @Override
    protected void initPlay() {
        mReleaseAdapter.addHeaderView(getHeaderView());
        mReleaseAdapter.addFooterView(getFooterView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drop the trailing "add" placeholder before appending new results
        if (data != null && mReleaseBeanList.size() > 0 && mReleaseBeanList.size() <= 6) {
            // Removes the trailing add tile before results are appended; it is put back below for
            // pictures, but not for a video.
            mReleaseBeanList.remove(mReleaseBeanList.size() - 1);
        }
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia localMedia : selectList) {
                // Prefers the compressed copy when the picker made one.
                mReleaseBeanList.add(new ReleaseBean(2, localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath()));
            }
            // Example: the add tile is removed from a list of 1, then 3 picks give 3 entries, and
            // a new add tile makes 4; with 6 picks no tile is added.
            if (mReleaseBeanList.size() < 6) {
                mReleaseBeanList.add(mReleaseBeanList.size(), new ReleaseBean());
            }
            mReleaseAdapter.setNewData(mReleaseBeanList);
        } else if (requestCode == 909 && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia localMedia : selectList) {
                if (localMedia.getWidth() == 0 || localMedia.getHeight() == 0) {
                    // Unknown size falls back to 1080x1920, which gives a proportion of 1080/1920
                    // = 0.5625.
                    videoImageWidth = 1080;
                    videoImageHeight = 1920;
                    double width = videoImageWidth;
                    double height = videoImageHeight;
                    proportion = Math.min(width, height) / Math.max(width, height);
                    Log.i("=-=-0=-1", "updateVideo: videoImageWidth=" + localMedia.getWidth() + " videoImageHeight=" + localMedia.getHeight() + " width=" + width + " height=" + height + " proportion=" + proportion);
                } else {
                    videoImageWidth = localMedia.getWidth();
                    videoImageHeight = localMedia.getHeight();
                    double width = localMedia.getWidth();
                    double height = localMedia.getHeight();
                    proportion = Math.min(width, height) / Math.max(width, height);
                    Log.i("=-=-0=-2", "updateVideo: videoImageWidth=" + localMedia.getWidth() + " videoImageHeight=" + localMedia.getHeight() + " width=" + width + " height=" + height + " proportion=" + proportion);
                }
                mReleaseBeanList.add(new ReleaseBean(1, localMedia.getPath()));
            }
            mReleaseAdapter.setNewData(mReleaseBeanList);
        } else if (requestCode == 100 && resultCode == 102) {
            // Result 102 comes from the delete button in ReleaseVideoActivity; the list resets to
            // a single add tile.
            mReleaseBeanList.clear();
            mReleaseBeanList.add(mReleaseBeanList.size(), new ReleaseBean());
            mReleaseAdapter.setNewData(mReleaseBeanList);
        }
    }

    private void accordTypeSelect() {
        if (type == 0) {
            showToast(getString(R.string.error));
            finish();
        }
        // Seeds the add tile so that the grid and the capacity maths below start from one entry.
        if (type != 3 && mReleaseBeanList.size() == 0) {
            mReleaseBeanList.add(new ReleaseBean());
            mReleaseAdapter.setNewData(mReleaseBeanList);
        }
        if (type == 1) {
            chooseVideo(this);
        } else if (type == 2) {
            // Capacity counts the add tile: a list of 1 allows 6 picks, and a list of 4 (3
            // pictures plus the tile) allows 3.
            chooseImg(this, 7 - mReleaseBeanList.size());
        }
    }

    private View getHeaderView() {
        View itemView = getLayoutInflater().inflate(R.layout.item_release_header_view, baseRecyclerView, false);
        // etIdea exists only after this header is built, and onViewClicked reads it.
        etIdea = itemView.findViewById(R.id.et_idea);
        return itemView;
    }

    private View getFooterView() {
        View itemView = getLayoutInflater().inflate(R.layout.item_release_footer_view, baseRecyclerView, false);
        ivSubAccountHead = itemView.findViewById(R.id.iv_sub_account_head);
        tvSubAccountName = itemView.findViewById(R.id.tx_sub_account_name);
        LinearLayout llSubaccount = itemView.findViewById(R.id.ll_choose_subaccount);
        // The sub account row is shown only to super users, so sonId stays -1 for everyone else.
        if (isSuper())
            llSubaccount.setVisibility(View.VISIBLE);
        else
            llSubaccount.setVisibility(View.GONE);
        tvChooseSort = itemView.findViewById(R.id.tx_choose_sort);
        itemView.findViewById(R.id.ll_choose_sort).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(this);
            showOptionsPickerView();
        });
        itemView.findViewById(R.id.ll_choose_subaccount).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(this);
            putSubAccount();
        });
        return itemView;
    }

    // Picks a random sub account from the loaded list
    private void putSubAccount() {
        if (mSubAccount.isEmpty())
            showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u65b0\u9009\u62e9");
        else {
            LogI("ShootRelease-chooseSubAccount-name", sonName);
            LogI("ShootRelease-chooseSubAccount-img", sonImg);
            // Math.random() is in [0,1), so the index ranges over 0 to size-1; for 20 sub accounts
            // it falls in 0..19.
            randomIndex = (int) (Math.random() * (mSubAccount.size() - 1 - 0 + 1) + 0);
            sonName = mSubAccount.get(randomIndex).getName();
            sonImg = mSubAccount.get(randomIndex).getImg();
            sonId = mSubAccount.get(randomIndex).getId();
            tvSubAccountName.setText(sonName);
            Glide.with(this).load(sonImg).into(ivSubAccountHead);
            ivSubAccountHead.setVisibility(View.VISIBLE);
        }
    }

    public void onViewClicked() {
        // isOnclick is false while a send chain runs, so repeated taps only show a toast.
        if (!isOnclick) {
            showToast(getString(R.string.uploading));
            return;
        }
        if (TextUtils.isEmpty(etIdea.getText())) {
            showToast(getString(R.string.dynamic_content_is_null_tip));
            return;
        }
        // Blocks sending while the label still equals this fixed literal; a pick in
        // showOptionsPickerView replaces it with a category name.
        if (tvChooseSort.getText().toString().equals("\u70b9\u51fb\u9009\u62e9\u5206\u7c7b")) {
            showToast("\u8bf7\u9009\u62e9\u5206\u7c7b");
            return;
        }
        // No media selected: publish text only
        if (mReleaseBeanList.size() == 0 || mReleaseBeanList.get(0).getPath() == null) {
            type = 3;
        }
        // Cleared before any upload starts; each upload error branch sets it back to true so the
        // post can be sent again.
        isOnclick = false;
        if (type == 1) {
            updateVideo();
        } else if (type == 2) {
            updateImage(0);
        } else if (type == 3) {
            uploadData();
        } else {
            showToast(getString(R.string.error));
        }
    }

    private void uploadData() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // The server gets the final mode, so a post with no media is sent as class 3 even if it
        // was opened in another mode.
        map.put("video_class", type);
        map.put("content", etIdea.getText().toString());
        if (type == 1) {
            map.put("video", mPathList.get(0));
            map.put("fic_id", sonId);
            map.put("fic_name", sonName);
            map.put("fic_img", sonImg);
            map.put("cate_id", opt1id);
            map.put("img", videoImage);
            map.put("img_wight", videoImageWidth);
            map.put("img_height", videoImageHeight);
        } else {
            StringBuilder allStr = new StringBuilder();
            final int sum = mPathList.size();
            // Joins the URLs with commas and no trailing comma, so [a, b, c] becomes "a,b,c"; an
            // empty mPathList adds nothing.
            for (int i = 0; i < sum; i++) {
                if (i == sum - 1) {
                    allStr.append(mPathList.get(i));
                } else {
                    allStr.append(mPathList.get(i));
                    allStr.append(",");
                }
            }
            map.put("img", allStr);
        }
        request("user_video/addUserVideo", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                // A server message takes priority over the default success text, and the screen
                // closes either way.
                if (jsonObject.get("msg") != null) {
                    String msg = jsonObject.get("msg").getAsString();
                    showToast(msg);
                } else {
                    showToast(getString(R.string.published_successful));
                }
                finish();
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Uploads every picked entry's path and replaces mPathList with the returned URLs before posting. The
     * index argument is not read.
     */
    private void updateImage(int index) {
        pathList.clear();
        for (int n = 0; n < mReleaseBeanList.size(); n++) {
            // The "add" tile has no path and is not uploaded.
            if (mReleaseBeanList.get(n).getPath() != null) {
                pathList.add(mReleaseBeanList.get(n).getPath());
            }
        }
        ALiUploadManager.getInstance().uploadFiles(this, pathList, new ALiUploadManager.ALiCallBacks() {
            @Override
            public void onSuccess(List<String> allPath) {
                // Replacing the list, rather than adding to it, keeps URLs from an earlier failed
                // attempt out of the post.
                mPathList = allPath;
                uploadData();
            }

            @Override
            public void onError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The uploader has told the user; the post may be sent again.
                hiddLoading();
                isOnclick = true;
            }

            @Override
            public void process(long currentSize, long totalSize, double progressPercent) {

            }
        });
    }

    private void updateVideo() {
        showLoading(getString(R.string.video_uploading));
        // Only the first entry is uploaded, since video mode holds a single entry.
        File file = new File(mReleaseBeanList.get(0).getPath());
        long fileSize = file.length();
        // The limit is 50 MiB, that is 52,428,800 bytes; a larger file stops here before any
        // upload.
        if (fileSize > (50 * 1024 * 1024)) {
            showToast(StringUtils.getString(R.string.video_compression_failed_tip));
            hiddLoading();
            isOnclick = true;
        } else {
            Log.i("-=--=-==-=---", "path: " + mReleaseBeanList.get(0).getPath());
            ALiUploadManager.getInstance().uploadFile(this, 1, mReleaseBeanList.get(0).getPath(), new ALiUploadManager.ALiCallBack() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectUrl) {
                    // Both success callbacks do the same thing: they record the video URL and then
                    // build and upload the cover, which in turn calls uploadData.
                    mPathList.add(objectUrl);
                    updateImage(mReleaseBeanList.get(0).getPath());
                }

                @Override
                public void onSuccess(String objectUrl) {
                    mPathList.add(objectUrl);
                    updateImage(mReleaseBeanList.get(0).getPath());
                }

                @Override
                public void onError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // The uploader has told the user; the post may be sent again.
                    hiddLoading();
                    isOnclick = true;
                }

                @Override
                public void process(long currentSize, long totalSize, double progressPercent) {

                }
            });
        }
    }

    // Saves a thumbnail of the video as a JPEG and uploads it as the cover image
    private void updateImage(String path) {
        // The short side is capped below 1000. The long side may reach 1000 / proportion, which
        // keeps it in ratio. For 1080x1920 at 0.5625: the width 1080 becomes 607, the height limit
        // is 1777, and 1920 becomes 1080, giving 607x1080; a landscape 1920x1080 gives 1080x607.
        boolean portrait = videoImageWidth <= videoImageHeight;
        videoImageWidth = setLogoWidthHeight(videoImageWidth, portrait ? 1000 : (int) (1000 / proportion));
        videoImageHeight = setLogoWidthHeight(videoImageHeight, portrait ? (int) (1000 / proportion) : 1000);
        // Takes a MINI_KIND frame and crops it to the computed size; a null frame makes compress
        // throw, which the catch below handles.
        Bitmap bitmap = ReleasePersonalActivity.getVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND, videoImageWidth, videoImageHeight);
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/duoli/";
        // The cover is written only when external storage is mounted; otherwise the send is reset.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            showToast("\u672a\u83b7\u5f97\u5b58\u50a8\u6743\u9650");
            hiddLoading();
            isOnclick = true;
            return;
        }
        Uri imageUri;
        Calendar c = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The file name has second resolution, so two covers made in the same second would share
        // one name.
        String filenameTimeStamp = sdf.format(c.getTime());
        try {
            File file = new File(dirPath + filenameTimeStamp + ".jpg");
            Log.i("-=--=-==-=---", "file: " + file.toString());
            FileOutputStream outStream = null;
            outStream = new FileOutputStream(file);
            // Quality 100 keeps the cover at full JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            imageUri = Uri.fromFile(file);
        } catch (Exception e) {
            // No thumbnail (bitmap null) or no cover file: the user is told and may send again.
            e.printStackTrace();
            hiddLoading();
            isOnclick = true;
            showToast(getString(R.string.error));
            return;
        }
        // Strip the "file://" scheme prefix
        String imagePath = imageUri.toString().substring(7);
        ALiUploadManager.getInstance().uploadFile(this, 2, imagePath, new ALiUploadManager.ALiCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectUrl) {
                videoImage = objectUrl;
                // The local cover is removed only after it uploads; both success callbacks then
                // post the form.
                deleteSingleFile(imagePath);
                uploadData();
            }

            @Override
            public void onSuccess(String objectUrl) {
                videoImage = objectUrl;
                deleteSingleFile(imagePath);
                uploadData();
            }

            @Override
            public void onError(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The uploader has told the user; the post may be sent again.
                hiddLoading();
                isOnclick = true;
            }

            @Override
            public void process(long currentSize, long totalSize, double progressPercent) {

            }
        });
    }

    private void getCate() {
        Map<String, Object> map = new HashMap<>();
        request("confing/getCate", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                // mSort is filled in step with mSorts, so a picker index selects the matching
                // SortBean.
                mSorts = mGson.fromJson(jsonObject.get("data").getAsJsonArray(), new TypeToken<List<SortBean>>() {
                }.getType());
                for (int i = 0; i < mSorts.size(); i++) {
                    mSort.add(mSorts.get(i).getName());
                }
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    /**
     * Fetches up to 20 sub-accounts starting at firstNum and replaces mSubAccount.
     */
    private void chooseSubAccount(int firstNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("first_num", firstNum);
        map.put("num", 20);
        requestGet("confing/getFictitious", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                // Replaces the whole list; putSubAccount shows a toast while it is still empty.
                mSubAccount = mGson.fromJson(jsonObject.get("data").getAsJsonArray(), new TypeToken<List<SubAccountBean>>() {
                }.getType());
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    // Scales the value by proportion repeatedly until it is below max; a square (proportion 1)
    // would never shrink, so it gets max
    public int setLogoWidthHeight(double temp, int max) {
        // Example with a proportion of 0.75 and a max of 1000: 2000 becomes 1500, then 1125, then
        // 843.75, which returns 843.
        if (temp < max) {
            return (int) temp;
        } else if (proportion >= 1) {
            return max;
        } else {
            temp = temp * proportion;
            return setLogoWidthHeight(temp, max);
        }
    }

    public static Bitmap getVideoThumbnail(String videoPath, int kind, int width, int height) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // A zero or negative size skips cropping and returns the frame at its MINI_KIND size;
        // RECYCLE_INPUT frees the uncropped frame.
        if (width > 0 && height > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    private void showOptionsPickerView() {
        // Does nothing until getCate has loaded categories.
        if (mSorts.size() != 0) {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // options1 indexes mSort, which parallels mSorts, so the name and id come from the
                // same entry.
                opt1tx = mSorts.size() > 0 ? mSorts.get(options1).getName() : "";
                opt1id = mSorts.get(options1).getId();
                tvChooseSort.setText(opt1tx);
            }).build();
            pvOptions.setPicker(mSort);
            pvOptions.show();
        }

    }

    /**
     * Deletes a single file.
     *
     * @param filePath path of the file to delete
     * @return true if the file was deleted, otherwise false
     */
    private boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: \u5220\u9664\u5355\u4e2a\u6587\u4ef6" + filePath + "\u6210\u529f\uff01");
                return true;
            } else {
                Log.e("--Method--", "deleteSingleFile: \u5220\u9664\u5355\u4e2a\u6587\u4ef6" + filePath + "\u5931\u8d25\uff01");
                return false;
            }
        } else {
            Log.e("--Method--", "deleteSingleFile: \u5220\u9664\u5355\u4e2a\u6587\u4ef6\u5931\u8d25\uff1a" + filePath + "\u4e0d\u5b58\u5728\uff01");
            return false;
        }
    }

}
