/*
 * Builds the path rules for reading items from an RSS 1.0 feed: every path starts at the item
 * element under the RDF root, and each step writes its namespace in square brackets before the
 * local name.
 */
package com.mivorio.dev232445.app329753;

import java.util.HashMap;
import java.util.Map;

/** The parse rules of an RSS 1.0 (RDF) feed's items. */
public final class RssItemParser extends RssRules {
    private static final String RSS = "[http://purl.org/rss/1.0/]";

    @Override
    public final Map getRules() {
        Map result = new HashMap();
        result.put("title", getItemPath() + "/" + RSS + "title");
        result.put("link", getItemPath() + "/" + RSS + "link");
        result.put("description", getItemPath() + "/" + RSS + "description");
        // The date is read from the Dublin Core namespace, not the RSS one.
        result.put("pubdate", getItemPath() + "/[http://purl.org/dc/elements/1.1/]date");
        result.put("encoded", getItemPath() + "/[http://purl.org/rss/1.0/modules/content/]encoded");
        result.put("ITEM", getItemPath());
        return result;
    }

    @Override
    public final String getItemPath() {
        return "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF/" + RSS + "item";
    }
}
