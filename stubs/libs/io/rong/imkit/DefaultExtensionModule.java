// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): only what this app calls.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The module registered by RongIM.init. The stand-in has no plug-ins of its own, so the list is
 * empty; subclasses add theirs to it.
 */
public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
