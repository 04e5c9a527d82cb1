/*
 * Builds the element paths used to parse an Atom feed. Each element name is prefixed by its
 * namespace in brackets, and paths run from the root separated by slashes. getRules maps field
 * names to paths of children of an entry, with ITEM naming the entry path itself. addExtraRules
 * adds rules for xml:base on both the feed and each entry, for the rel, type and href attributes
 * of entry links, and for the feed logo as the channel image.
 */
package com.mivorio.dev232445.app329753;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The parse rules of an Atom feed: its entries, their links, and xml:base. */
public final class AtomFeedParser extends RssRules {
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    @Override
    public final Map getRules() {
        Map result = new HashMap();
        // Each field path extends the entry path, e.g. title becomes
        // /{ns}feed/{ns}entry/{ns}title.
        result.put("title", getItemPath() + "/" + ATOM + "title");
        result.put("description", getItemPath() + "/" + ATOM + "summary");
        result.put("content", getItemPath() + "/" + ATOM + "content");
        result.put("pubdate", getItemPath() + "/" + ATOM + "published");
        result.put("updated", getItemPath() + "/" + ATOM + "updated");
        result.put("ITEM", getItemPath());
        return result;
    }

    @Override
    public final void addExtraRules(ArrayList result) {
        result.add(new FeedXmlBaseRule(this, com.a.a.a.c.ATTRIBUTE, "/" + ATOM + "feed", XML_BASE));
        result.add(new XmlBaseRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath(), XML_BASE));
        result.add(new AtomEntryRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/" + ATOM + "link", "rel", "type", "href"));
        FeedItemConverter.addCharacterElement(result, "channel_image", "/" + ATOM + "feed/" + ATOM + "logo");
    }

    @Override
    public final String getItemPath() {
        // The base that every per-entry rule and path in this class is built on.
        return "/" + ATOM + "feed/" + ATOM + "entry";
    }
}
