/*
 * Captures the generic type List<HomeVideoCommentBean> in a TypeToken subclass, so Gson can build
 * a typed list from the comment array in CommentListListener.
 */
package com.quavitix.duoli.ui.home;

import com.quavitix.duoli.bean.HomeVideoCommentBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CommentListTypeToken extends TypeToken<List<HomeVideoCommentBean>> {
    final CommentListListener listener;

    CommentListTypeToken(CommentListListener listener) {
        this.listener = listener;
    }
}
