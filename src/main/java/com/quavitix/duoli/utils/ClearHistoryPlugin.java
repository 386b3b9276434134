/*
 * Adds a chat extension entry that lets the user pick a date and time and records it as a
 * clear-history point for the current conversation. The choice is appended to the application-wide
 * list held by BaseApplication and persisted as JSON under the "clearHistory" key in
 * SharedPreferences.
 */
package com.quavitix.duoli.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.ClearHistoryBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.Date;
import java.util.List;

public class ClearHistoryPlugin implements IPluginModule {
    /**
     * Captured on each click and read later by the picker callback, so they hold the conversation
     * that was open when the picker was shown.
     */
    Conversation.ConversationType conversationType;
    String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {

        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_fire_selector);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        conversationType = extension.getConversationType();
        targetId =  extension.getTargetId();
        // The type flags turn on year, month, day, hour and minute wheels and hide seconds; taps
        // outside do not cancel the picker.
        TimePickerView mPvTime = new TimePickerBuilder(ActivityUtils.getTopActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                Gson gson = new Gson();

                List<ClearHistoryBean>clearHistoryBeans = BaseApplication.getClearHistoryBeanList();
                ClearHistoryBean clearHistory = new ClearHistoryBean(conversationType,targetId,TimeUtils.date2Millis(date));

                // Appends without looking for an existing entry, so repeated picks for one
                // conversation accumulate.
                clearHistoryBeans.add(clearHistory);
                // The whole list is serialized each time, so the stored string matches the
                // in-memory list after the add.
                JsonElement  jsonElement = JsonParser.parseString(gson.toJson(clearHistoryBeans));
                SPUtils.getInstance().put("clearHistory",jsonElement.toString());
                BaseApplication.setClearHistoryBeanList(clearHistoryBeans);

            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setOutSideCancelable(false).build();
        mPvTime.show();

    }

    @Override
    public String obtainTitle(Context context) {
        return "定时清除记录";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
