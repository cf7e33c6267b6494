// Stands in for the unserved Rong IM SDK (io.rong.*): a small in-process replacement of the members this app calls.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/** Gives the conversation input bar its plugins. */
public interface IExtensionModule {
    /**
     * This is the only method here; the SDK's interface also has others, such as onInit and
     * getEmoticonTabs.
     */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
