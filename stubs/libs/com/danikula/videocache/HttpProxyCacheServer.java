// Stand-in for AndroidVideoCache (com.danikula.videocache): only what this app calls.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches remote videos as files. getProxyUrl answers the cached file's path once a video is
 * fully downloaded; before that it answers the original URL and starts the download in the
 * background. The oldest files are dropped when the cache grows past its maximum size.
 */
public class HttpProxyCacheServer {

    private final File mCacheDir;
    private final long mMaxCacheSize;
    private final FileNameGenerator mFileNameGenerator;
    private final Set<String> mLoading = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "VideoCache");
        thread.setDaemon(true);
        return thread;
    });

    private HttpProxyCacheServer(Builder builder) {
        mCacheDir = new File(builder.mContext.getCacheDir(), "video-cache");
        mMaxCacheSize = builder.mMaxCacheSize;
        mFileNameGenerator = builder.mFileNameGenerator;
    }

    /**
     * The library streams through a local proxy and answers a proxy URL while it caches; this stub
     * answers the original URL until the file is complete, then a plain path rather than a file
     * URI.
     */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(mCacheDir, mFileNameGenerator.generate(url));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file.getAbsolutePath();
        }
        if (mLoading.add(url)) {
            mExecutor.execute(() -> {
                try {
                    download(url, file);
                } finally {
                    mLoading.remove(url);
                }
            });
        }
        return url;
    }

    private void download(String url, File file) {
        mCacheDir.mkdirs();
        File part = new File(mCacheDir, file.getName() + ".download");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            part.delete();
            return;
        }
        part.renameTo(file);
        trim();
    }

    private void trim() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > mMaxCacheSize && !f.getName().endsWith(".download")) {
                f.delete();
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private long mMaxCacheSize = 512 * 1024 * 1024;
        /**
         * The library's default names each file by the URL's MD5; this stub uses the hex of
         * url.hashCode(), so two URLs with equal hash codes share one file.
         */
        private FileNameGenerator mFileNameGenerator = url -> Integer.toHexString(url.hashCode());

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxSize) {
            mMaxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            mFileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
