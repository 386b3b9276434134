// Stand-in for RongCloud push (io.rong.push): only what this app calls. Push is a device service
// that is not here, so the config is taken and nothing is done with it.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {

    public static void setPushConfig(PushConfig pushConfig) {
    }
}
