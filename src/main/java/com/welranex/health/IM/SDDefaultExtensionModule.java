/*
 * Supplies the chat input plugins: for any conversation type and either clientType branch, the
 * list holds one new SDImagePlugin in place of the default plugin set.
 */
package com.welranex.health.IM;

import com.welranex.health.IM.PluginModule.SDImagePlugin;
import com.welranex.health.Utils.Config;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SDDefaultExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        if (Config.getInstance().clientType() == 1)
            pluginModules.add(new SDImagePlugin());
        else
            pluginModules.add(new SDImagePlugin());
        return pluginModules;
    }
}
