// Stand-in for RongCloud push (io.rong.push): only what this app calls. It holds nothing, as no
// push vendor is used.
package io.rong.push.pushconfig;

public class PushConfig {

    public static class Builder {
        public Builder enableMiPush(String appId, String appKey) {
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            return this;
        }

        public PushConfig build() {
            return new PushConfig();
        }
    }
}
