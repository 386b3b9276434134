package com.quavitix.duoli.utils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Put in place of RongIM's default extension module once connected (BaseApplication.connect):
 * the default plug-ins plus shooting a video and scheduled clearing of the chat history.
 */
public class SampleExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        pluginModules.add(new CameraPlugin());
        pluginModules.add(new ClearHistoryPlugin());
        return pluginModules;
    }
}
