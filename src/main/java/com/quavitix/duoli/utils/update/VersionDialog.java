/*
 * Shows the update prompt with the version name and optional release notes, and passes the
 * download on to a ProgressDialog. onCreate shows one of two layout sections depending on whether
 * content is null, links both buttons to onClick, and builds the ProgressDialog. Update dismisses
 * this prompt and shows the progress dialog, which starts the download on that first show. Cancel
 * finishes every activity when status is true and otherwise just closes the prompt.
 */
package com.quavitix.duoli.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.quavitix.duoli.R;

/**
 * 版本更新视图
 */
public class VersionDialog extends Dialog implements View.OnClickListener {
    /**布局ID*/
    int layoutRes;
    Context context;
    /**更新标志*/
    private boolean status;
    /**版本名称*/
    private String versionName;
    /**下载url*/
    private String apkUrl;
    /**更新内容*/
    private String content;
    /**
     * Built in onCreate; onClick uses it, which works because the buttons only exist after
     * onCreate.
     */
    private ProgressDialog psDialog;
    private Button bt_cancal;
    private Button bt_update;
    public VersionDialog(Context context) {
        super(context, R.style.mdialog);
        this.context=context;
    }

    /**
     * status picks what Cancel does, and apkUrl and versionName are passed on to the
     * ProgressDialog.
     */
    public VersionDialog(Context context,int layoutRes,boolean status,String versionName,String content,String apkUrl) {
        super(context, R.style.mdialog);
        this.context = context;
        this.layoutRes = layoutRes;
        this.status=status;
        this.versionName=versionName;
        this.content=content;
        this.apkUrl=apkUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        NestedScrollView ns=findViewById(R.id.content_scroll);
        TextView tv_content_version_name=findViewById(R.id.content_version_name);
        TextView tv_update_content=findViewById(R.id.update_content);
        LinearLayout ll_version=findViewById(R.id.version_ll);
        TextView tv_version_name=findViewById(R.id.version_name_tv);
        // Null content shows the short version row; any other value, even an empty string, shows
        // the scrolling notes section.
        if(content==null){
            ns.setVisibility(View.GONE);
            ll_version.setVisibility(View.VISIBLE);
            tv_version_name.setText(versionName);
        }else{
            ns.setVisibility(View.VISIBLE);
            ll_version.setVisibility(View.GONE);
            tv_content_version_name.setText(versionName);
            tv_update_content.setText(content);
        }
        bt_cancal=findViewById(R.id.cancal);
        bt_update=findViewById(R.id.update);
        bt_cancal.setOnClickListener(this);
        bt_update.setOnClickListener(this);
        // Creating the dialog does not download anything; the download starts when onClick shows
        // it.
        psDialog=new ProgressDialog(R.layout.dialog_progress,context,apkUrl,versionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancal:
                // When status is true, Cancel closes the whole app instead of letting the user
                // skip the update.
                if(status){
                    ActivityUtils.finishAllActivities();
                }else{
                    dismiss();
                }
                break;
            case R.id.update:
                dismiss();
                psDialog.show();
                break;
            default:
                break;
        }
    }

}
