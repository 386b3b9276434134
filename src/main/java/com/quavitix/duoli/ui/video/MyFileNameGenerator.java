package com.quavitix.duoli.ui.video;

import com.blankj.utilcode.util.EncryptUtils;
import com.danikula.videocache.file.FileNameGenerator;

/**
 * Names a cached video by the MD5 of its URL without the query (which may carry tokens), keeping
 * the file's extension, so the same video maps to the same file whatever its query.
 */
public class MyFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        int query = url.indexOf('?');
        String base = query < 0 ? url : url.substring(0, query);
        String name = base.substring(base.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return EncryptUtils.encryptMD5ToString(base) + (dot < 0 ? "" : name.substring(dot));
    }
}
