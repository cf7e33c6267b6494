/*
 * Reuses the kit's text message item rendering, with a ProviderTag that shows portraits and
 * centers items horizontally.
 */
package com.welranex.health.IM;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showPortrait = true, centerInHorizontal = true)
public class SDTextMessageItemProvider extends TextMessageItemProvider {

}
