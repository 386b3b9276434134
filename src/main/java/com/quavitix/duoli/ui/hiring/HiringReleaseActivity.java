/*
 * Fills a job-posting form, uploads any newly picked pictures, then sends the form to the add or
 * the edit endpoint. mReleaseBeanList backs the picture grid. It holds picture entries followed by
 * one add entry with no path, and the add entry is left out once six pictures are present.
 * mImgList holds URLs already on the server: the ones loaded when editing plus the ones each
 * upload returns. That list is what is sent as imgs. When hiringId is non-zero, the categories
 * load first and loadHiring then fills the form, so the posting's category can be matched in the
 * spinner.
 */
package com.quavitix.duoli.ui.hiring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.ReleaseHiringAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.ReleaseBean;
import com.quavitix.duoli.bean.SortBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a job, or edits one ("hiringId", "editType"), the way ReleaseActivity posts: the fields
 * in the header, the company pictures in the grid (the add tile last, six at most), then send.
 */
public class HiringReleaseActivity extends BaseActivity {

    TextView barMenuRight2;
    RecyclerView baseRecyclerView;
    private Spinner spCate;
    private EditText etTitle, etName, etSalary, etLabel, etCompanyName, etContacts, etMobile, etAddress;
    /**
     * Each entry is either a picture (non-null path) or the add tile (null path). When the add
     * tile is present, it is the last entry.
     */
    private List<ReleaseBean> mReleaseBeanList = new ArrayList<>();
    private ReleaseHiringAdapter mReleaseHiringAdapter = new ReleaseHiringAdapter(null);
    private List<SortBean> sorts = new ArrayList<>();
    /** Already uploaded picture URLs of the posting being edited. */
    private List<String> mImgList = new ArrayList<>();
    /**
     * Zero means a new posting; any other value is the id of the posting being edited.
     */
    private int hiringId;
    /**
     * Set from the spinner in send just before any upload, and read by uploadData.
     */
    private String cateId;

    @Override
    protected Object getLayout() {
        return R.layout.activity_release;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hiringId = getIntent().getIntExtra("hiringId", 0);
        setTitle(hiringId == 0 ? "发布招聘" : "编辑招聘");
        barMenuRight2 = findViewById(R.id.bar_menu_right_2);
        barMenuRight2.setText(getString(R.string.send));
        baseRecyclerView = findViewById(R.id.base_recycler_view);
        baseRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        baseRecyclerView.setAdapter(mReleaseHiringAdapter);
        // The header holds the form fields; the three-column grid after it shows the pictures.
        View header = getLayoutInflater().inflate(R.layout.item_hiring_release_header_view, baseRecyclerView, false);
        spCate = header.findViewById(R.id.sp_cate);
        etTitle = header.findViewById(R.id.et_title);
        etName = header.findViewById(R.id.et_name);
        etSalary = header.findViewById(R.id.et_salary);
        etLabel = header.findViewById(R.id.et_label);
        etCompanyName = header.findViewById(R.id.et_company_name);
        etContacts = header.findViewById(R.id.et_contacts);
        etMobile = header.findViewById(R.id.et_mobile);
        etAddress = header.findViewById(R.id.et_address);
        mReleaseHiringAdapter.addHeaderView(header);
        // A new posting starts with only the add tile in the grid.
        mReleaseBeanList.add(new ReleaseBean());
        mReleaseHiringAdapter.setNewData(mReleaseBeanList);
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        // Requests the category list with type 7. sorts keeps the whole beans so send can map the
        // spinner position back to an id.
        params.put("type", "7");
        request("confing/getCate", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject response) {
                sorts = mGson.fromJson(response.get("data").getAsJsonArray(), new TypeToken<List<SortBean>>() {
                }.getType());
                List<String> names = new ArrayList<>();
                for (SortBean sort : sorts) names.add(sort.getName());
                spCate.setAdapter(new ArrayAdapter<>(HiringReleaseActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                // loadHiring waits until sorts is filled, because it looks up the posting's
                // cate_id among sorts to pick the spinner item.
                if (hiringId != 0) loadHiring();
            }

            @Override
            public void onFailed(JsonObject response) {

            }
        });
    }

    /** Fills the form with the posting being edited. */
    private void loadHiring() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", hiringId);
        requestGet("user_recruit/getRecruit", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {
                JsonObject info = object.get("data").getAsJsonObject().get("info").getAsJsonObject();
                JsonObject company = object.get("data").getAsJsonObject().get("company").getAsJsonObject();
                etTitle.setText(info.get("title").getAsString());
                etName.setText(info.get("name").getAsString());
                etSalary.setText(info.get("salary").getAsString());
                etLabel.setText(info.get("label").getAsString());
                etCompanyName.setText(company.get("name").getAsString());
                etContacts.setText(company.get("contacts").getAsString());
                etMobile.setText(company.get("mobile").getAsString());
                etAddress.setText(company.get("address").getAsString());
                // Ids are compared as strings. If none matches, the spinner keeps its default
                // first item.
                for (int i = 0; i < sorts.size(); i++) {
                    if (sorts.get(i).getId().equals(info.get("cate_id").getAsString())) spCate.setSelection(i);
                }
                // Example: "a.jpg,b.jpg" gives two URLs, and the grid shows them plus the add
                // tile. An empty string splits into one empty piece, which is skipped, so only the
                // add tile is left.
                for (String img : company.get("imgs").getAsString().split(",")) {
                    if (!img.isEmpty()) mImgList.add(img);
                }
                mReleaseBeanList.clear();
                for (String img : mImgList) mReleaseBeanList.add(new ReleaseBean(2, img));
                // With six or more URLs, no add tile is appended, so no more pictures can be
                // picked.
                if (mReleaseBeanList.size() < 6) mReleaseBeanList.add(new ReleaseBean());
                mReleaseHiringAdapter.setNewData(mReleaseBeanList);
            }

            @Override
            public void onFailed(JsonObject object) {

            }
        });
    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {
        barMenuRight2.setOnClickListener(v -> send());
        mReleaseHiringAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                // Removing by path drops the URL from mImgList when the entry was an uploaded
                // picture. A local path is not in that list, so nothing changes there.
                mImgList.remove(mReleaseBeanList.get(position).getPath());
                mReleaseBeanList.remove(position);
                // If the grid was full (six pictures, no tile), the new last entry still has a
                // path, so the add tile is put back.
                if (mReleaseBeanList.get(mReleaseBeanList.size() - 1).getPath() != null) {
                    mReleaseBeanList.add(new ReleaseBean());
                }
                mReleaseHiringAdapter.setNewData(mReleaseBeanList);
            } else if (view.getId() == R.id.iv_release && mReleaseBeanList.get(position).getPath() == null) {
                // size counts the add tile. Example: two pictures plus the tile give size 3, so up
                // to 4 more can be picked, reaching 6.
                chooseImg(this, 7 - mReleaseBeanList.size());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            // The chooser is opened only from the add tile, so the last entry is that tile; it is
            // removed before the picks are appended.
            mReleaseBeanList.remove(mReleaseBeanList.size() - 1);  //清除添加按钮
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // The compressed file is used when the selector made one; otherwise the original
                // path is used.
                mReleaseBeanList.add(new ReleaseBean(2, media.isCompressed() ? media.getCompressPath() : media.getPath()));
            }
            if (mReleaseBeanList.size() < 6) mReleaseBeanList.add(new ReleaseBean());
            mReleaseHiringAdapter.setNewData(mReleaseBeanList);
        }
    }

    private void send() {
        if (!isOnclick) {
            showToast(getString(R.string.uploading));
            return;
        }
        // An empty sorts list also blocks sending, since the category id comes from it.
        if (TextUtils.isEmpty(etTitle.getText()) || sorts.isEmpty()) {
            showToast("请填写招聘标题");
            return;
        }
        // The spinner position indexes sorts because the spinner's names were built from sorts in
        // the same order.
        cateId = sorts.get(spCate.getSelectedItemPosition()).getId();
        List<File> files = new ArrayList<>();
        for (ReleaseBean bean : mReleaseBeanList) {
            // Paths already in mImgList are server URLs from the edit load and are not uploaded
            // again. Every other path is a local file picked here.
            if (bean.getPath() != null && !mImgList.contains(bean.getPath())) files.add(new File(bean.getPath()));
        }
        if (files.isEmpty()) {
            uploadData();
            return;
        }
        updateFields(files, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                // Returned URLs are appended after the existing ones. If the upload fails, nothing
                // is sent and the form stays open.
                for (JsonElement url : jsonObject.get("data").getAsJsonArray()) mImgList.add(url.getAsString());
                uploadData();
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }

    private void uploadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("cate_id", cateId);
        map.put("title", etTitle.getText().toString());
        map.put("name", etName.getText().toString());
        map.put("salary", etSalary.getText().toString());
        map.put("label", etLabel.getText().toString());
        map.put("company_name", etCompanyName.getText().toString());
        map.put("contacts", etContacts.getText().toString());
        map.put("mobile", etMobile.getText().toString());
        map.put("address", etAddress.getText().toString());
        // Example: URLs u1 and u2 are sent as "u1,u2"; an empty list is sent as an empty string.
        map.put("imgs", TextUtils.join(",", mImgList));
        // An edit sends the id and editType but no location. A new posting gets the location
        // fields only when a location was obtained; otherwise they are left out of the request.
        if (hiringId != 0) {
            map.put("id", hiringId);
            // editType is forwarded as the type field, and is 0 when the caller did not set it.
            map.put("type", getIntent().getIntExtra("editType", 0));
        } else if (BaseApplication.isGetLocationSuccess()) {
            // A new posting is placed where the app is located, as the feeds ask.
            map.put("province", BaseApplication.getsBDLocation().getProvince());
            map.put("city", BaseApplication.getsBDLocation().getCity());
            map.put("region", BaseApplication.getsBDLocation().getDistrict());
            map.put("lat", BaseApplication.getsBDLocation().getLatitude());
            map.put("lng", BaseApplication.getsBDLocation().getLongitude());
        }
        request(hiringId == 0 ? "user_recruit/addRecruit" : "user_recruit/editRecruit", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObject) {
                // Shows the server's msg, then returns RESULT_OK so the caller learns the posting
                // was saved.
                showToast(jsonObject.get("msg").getAsString());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(JsonObject jsonObject) {

            }
        });
    }
}
