/*
 * Collects three identity photos (front, back and held in hand) and submits them with fields read
 * from the front image. Each image tap records its slot in position and opens the picker.
 * onActivityResult routes the picked file: the front image goes to an OCR request first and is
 * uploaded only if OCR reports success, while the other two are uploaded directly. uploadImage
 * stores the server path for the slot and previews the local file. Confirm checks that all three
 * paths and the OCR result exist, posts them, then opens UnderReviewActivity and finishes.
 */
package com.quavitix.duoli.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.OCRBean;
import com.quavitix.duoli.constant.OnDZHttpImgListener;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.utils.BitmapUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.OnClick;

/**
 * 填写认证信息的界面
 */
public class FillCertificationInformationActivity extends BaseActivity {

    ImageView ivPostIdentityFace;
    ImageView ivPostIdentityBack;
    ImageView ivPostHandIdentityImage;
    /**
     * Set only by a successful OCR of the front image. Its name, ID number, sex and birth fields
     * go into the submission.
     */
    private OCRBean mOCRBean;
    //选中位置
    private int position = 0;

    /**
     * Paths returned by the upload call, not local files. Each stays null until its upload
     * succeeds, which blocks confirm.
     */
    private String faceImagePath;
    private String backImagePath;
    private String handImagePath;

    @Override
    protected Object getLayout() {
        return R.layout.activity_fill_certification_information;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.fill_certification_information));
    }


    @OnClick({R.id.iv_post_identity_face, R.id.iv_post_identity_back, R.id.iv_post_hand_identity_image, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_post_identity_face:
                // onActivityResult reads position to decide which slot the picked image fills, so
                // it must be set before chooseImg opens the picker.
                position = 1;
                chooseImg(this);
                break;
            case R.id.iv_post_identity_back:
                position = 2;
                chooseImg(this);
                break;
            case R.id.iv_post_hand_identity_image:
                position = 3;
                chooseImg(this);
                break;
            case R.id.tv_confirm:
                // Checks run in this order, so only the first missing item is reported, for
                // example the back image before the hand image.
                if (faceImagePath == null) {
                    showToast(getString(R.string.identity_face_null_tip));
                    return;
                }
                if (backImagePath == null) {
                    showToast(getString(R.string.identity_back_null_tip));
                    return;
                }
                if (handImagePath == null) {
                    showToast(getString(R.string.identity_hand_null_tip));
                    return;
                }
                if (mOCRBean == null) {
                    showToast(getString(R.string.identity_face_failure_tip));
                    return;
                }
                // isOnclick is inherited. When it is false, a toast reports an upload still in
                // progress and nothing is sent.
                if (!isOnclick) {
                    showToast(getString(R.string.uploading));
                    return;
                }
                Map<String, Object> object = new HashMap<>();
                object.put("front", faceImagePath);
                object.put("back", backImagePath);
                object.put("face_img", handImagePath);
                object.put("realname", mOCRBean.get姓名());
                object.put("idcard", mOCRBean.get公民身份号码());
                object.put("sex", mOCRBean.get性别());
                object.put("birthday", mOCRBean.get出生());
                request("chat_login/authentication", object, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject object) {
                        // Finishing removes the form, so going back from the review screen does
                        // not return here.
                        startActivity(new Intent(FillCertificationInformationActivity.this, UnderReviewActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailed(JsonObject object) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果回调
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (data == null) break;
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // LocalMedia 返回的 path：
                // media.getPath(); 为原图path
                // media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                final String uploadingPath;
                // Only the first selected item is used. Its compressed path is taken only when the
                // picker reports it was compressed.
                if (selectList.get(0).isCompressed())
                    uploadingPath = selectList.get(0).getCompressPath();
                else uploadingPath = selectList.get(0).getPath();
                if (position == 1) {
                    Map<String, Object> object = new HashMap<>();
                    object.put("img", BitmapUtils.postImageToBase64(uploadingPath));
                    request("shop_shop/getIdCard", object, new OnDZHttpListener() {
                        @Override
                        public void onSucceed(JsonObject object) {
                            LogI("onSucceed: " + object);
                            JsonObject asJsonObject;
                            // The data field may be a JSON text holding an object. If getAsString
                            // fails, asString stays null and data is read as an object below.
                            String asString = null;
                            try {
                                asString = object.get("data").getAsString();
                            } catch (Exception e) {
                            }
                            try {
                                if (asString != null) {
                                    asJsonObject = JsonParser.parseString(asString).getAsJsonObject();
                                } else {
                                    asJsonObject = object.get("data").getAsJsonObject();
                                }
                                // Success is judged by comparing msg with the app's own success
                                // string resource. A different msg is shown as a toast.
                                if (asJsonObject.get("msg") != null && getString(R.string.success).equals(asJsonObject.get("msg").getAsString())) {
                                    mOCRBean = mGson.fromJson(asJsonObject.get("data").getAsJsonObject(), OCRBean.class);
                                    // Uploading only after OCR succeeds means a failed OCR leaves
                                    // faceImagePath null and confirm stays blocked.
                                    uploadImage(1, uploadingPath);
                                } else if (asJsonObject.get("msg") != null) {
                                    showToast(asJsonObject.get("msg").getAsString());
                                } else {
                                    showToast(getString(R.string.error));
                                }
                            } catch (Exception e) {
                                showToast(getString(R.string.error));
                            }
                        }

                        @Override
                        public void onFailed(JsonObject object) {

                        }
                    });
                } else {
                    // Slots 2 and 3 need no OCR and go straight to upload.
                    uploadImage(position, uploadingPath);
                }
                break;
        }
    }

    /**
     * type is passed to updateField and comes back as type1 in the callback, so the reply fills
     * the slot that started the upload even if position has changed since.
     */
    private void uploadImage(final int type, final String uploadingPath) {
        Map<String, Object> object1 = new HashMap<>();
        object1.put("img", BitmapUtils.postImageToBase64(uploadingPath));
        updateField(type, object1, new OnDZHttpImgListener() {
            @Override
            public void onSucceed(int type1, JsonObject object) {
                switch (type1) {
                    case 1:
                        // The server path from data is stored for submission, while the preview
                        // loads the local file at uploadingPath.
                        faceImagePath = object.get("data").getAsString();
                        Glide.with(FillCertificationInformationActivity.this).load(uploadingPath).into(ivPostIdentityFace);
                        break;
                    case 2:
                        backImagePath = object.get("data").getAsString();
                        Glide.with(FillCertificationInformationActivity.this).load(uploadingPath).into(ivPostIdentityBack);
                        break;
                    case 3:
                        handImagePath = object.get("data").getAsString();
                        Glide.with(FillCertificationInformationActivity.this).load(uploadingPath).into(ivPostHandIdentityImage);
                        break;
                }
            }

            @Override
            public void onFailed(JsonObject object) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initPlay() {

    }
}
