/*
 * Gives the paths to an RDF feed's items and their title, link and description, each element
 * written as its namespace in brackets followed by its local name. The ITEM key holds the item
 * path itself.
 */
package com.mivorio.dev232445.app329753;

import java.util.HashMap;
import java.util.Map;

/** The parse rules of an RSS 0.90 (RDF) feed's items. */
public final class RdfItemParser extends RssRules {
    private static final String RSS = "[http://my.netscape.com/rdf/simple/0.9/]";

    @Override
    public final Map getRules() {
        Map result = new HashMap();
        // For example, title becomes /[rdf namespace]RDF/[0.9 namespace]item/[0.9 namespace]title.
        result.put("title", getItemPath() + "/" + RSS + "title");
        result.put("link", getItemPath() + "/" + RSS + "link");
        result.put("description", getItemPath() + "/" + RSS + "description");
        result.put("ITEM", getItemPath());
        return result;
    }

    @Override
    public final String getItemPath() {
        return "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF/" + RSS + "item";
    }
}
