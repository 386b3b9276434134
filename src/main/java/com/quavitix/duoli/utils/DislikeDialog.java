/*
 * Custom dislike dialog for an ad: it turns the ad's filter words into a plain text list and
 * passes the tapped FilterWord to an optional listener.
 */
package com.quavitix.duoli.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义不感兴趣弹窗：列出广告的过滤词，点选一个即回调并关闭。
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeItemClick mOnDislikeItemClick;

    /**
     * words must not be null. Names are added in the same order as words, so a list position is
     * also an index into words.
     */
    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the callback, so the listener may open another screen.
            dismiss();
            // The listener is read at click time, so setOnDislikeItemClick also works after the
            // dialog is shown; with no listener, a tap only closes the dialog.
            if (mOnDislikeItemClick != null) {
                mOnDislikeItemClick.onItemClick(words.get(position));
            }
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
