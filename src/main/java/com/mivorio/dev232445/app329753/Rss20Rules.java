/*
 * Describes where RSS 2.0 item fields live. getRules maps each entry field name to its element
 * path and getItemPath gives the item element. addExtraRules adds the channel image and, when
 * includeContent is set, a media content rule.
 */
package com.mivorio.dev232445.app329753;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20Rules extends RssRules {
    private boolean includeContent = false;

    public Rss20Rules(boolean includeContent) {
        this.includeContent = includeContent;
    }

    @Override
    public final Map getRules() {
        // A new map is built on each call, so a caller may change it without affecting later
        // calls.
        Map result = new HashMap();

        result.put("title", "/rss/channel/item/title");
        result.put("link", "/rss/channel/item/link");
        result.put("description", "/rss/channel/item/description");
        result.put("pubdate", "/rss/channel/item/pubDate");
        result.put("encoded",
                "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        result.put("ITEM", "/rss/channel/item");

        return result;
    }

    @Override
    public final void addExtraRules(ArrayList result) {
        FeedItemConverter.addCharacterElement(result, "channel_image",
                "/rss/channel/image/url");

        String m_values = "RSS20Entries addExtraRules: " + includeContent;

        // With includeContent, media content images set media_link through RssMediaRule.
        if (includeContent) {
            result.add(new RssMediaRule(
                    this,
                    com.a.a.a.c.ATTRIBUTE,
                    "/rss/channel/item/[http://search.yahoo.com/mrss/]content",
                    new String[] {"url", "type"}));
        }
    }

    @Override
    public final String getItemPath() {
        return "/rss/channel/item";
    }
}
