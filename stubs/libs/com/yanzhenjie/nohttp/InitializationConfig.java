// Stand-in for NoHttp (com.yanzhenjie.nohttp): only what this app calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

public class InitializationConfig {

    final int mConnectTimeout;
    final int mReadTimeout;
    final NetworkExecutor mNetworkExecutor;

    private InitializationConfig(Builder builder) {
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
        // When no executor is set, this stub falls back to OkHttp; NoHttp itself defaults to its
        // URLConnection executor.
        mNetworkExecutor = builder.mNetworkExecutor != null ? builder.mNetworkExecutor : new OkHttpNetworkExecutor();
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public NetworkExecutor getNetworkExecutor() {
        return mNetworkExecutor;
    }

    /**
     * The context is ignored here, unlike NoHttp, which keeps it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private int mConnectTimeout = 10000;
        private int mReadTimeout = 10000;
        private NetworkExecutor mNetworkExecutor;

        public Builder connectionTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            mNetworkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
