/*
 * Base for feed rule sets: subclasses give the item path and field map, and the add methods append
 * thumbnail, media link, group and extra rules to a caller's list. Every path is built from
 * getItemPath. addMediaRules always adds the thumbnail, enclosure, atom link and image rules,
 * while the media content and group thumbnail rules depend on its two flags.
 */
package com.mivorio.dev232445.app329753;

import java.util.ArrayList;
import java.util.Map;

abstract class RssRules {
    public abstract Map getRules();

    /**
     * Default adds nothing; Rss20Rules overrides it.
     */
    public void addExtraRules(ArrayList rules) {
    }

    /**
     * Each attribute-name array below must match the case numbers of its rule; e.g. AtomLinkRule's
     * cases 0, 1, 2 are type, rel, href.
     */
    public void addMediaRules(ArrayList rules, boolean hasGroups,
            boolean hasMediaContentRules) {
        // media:thumbnail
        rules.add(new MrssThumbnailRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath()
                + "/[http://search.yahoo.com/mrss/]thumbnail",
                new String[] {"url"}));

        // media:thumbnail with the namespace written without trailing slash
        rules.add(new MrssThumbnailAltRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath()
                + "/[http://search.yahoo.com/mrss]thumbnail",
                new String[] {"url"}));

        // media:content/media:thumbnail
        rules.add(new ContentThumbnailRule(this,
                com.a.a.a.c.ATTRIBUTE, getItemPath()
                + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail",
                new String[] {"url"})
        );

        // enclosure
        final String m_values = "Enclosure rule: " + getItemPath()
        + "/enclosure ";
        // EnclosureRule's cases 0, 1 and 2 expect type, url and length in this order.
        rules.add(new EnclosureRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath()
                + "/enclosure", new String[] {"type", "url", "length"}));

        // MediaContentRule fills thumb only while it is still empty, and always sets media_link
        // for images.
        if (hasMediaContentRules) {
            rules.add(new MediaContentRule(this, com.a.a.a.c.ATTRIBUTE,
                    getItemPath() + "/[http://search.yahoo.com/mrss/]content",
                    new String[] {"url", "type"}));
        }
        // atom:link
        rules.add(new AtomLinkRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath()
                + "/[http://www.w3.org/2005/Atom]link", new String[] {"type",
                        "rel", "href"}));

        // item image url
        FeedItemConverter.addCharacterElement(rules, "thumb", getItemPath()
                + "/image/url");

        // item image without /url
        FeedItemConverter.addCharacterElement(rules, "thumb", getItemPath()
                + "/image");

        // With hasGroups, a thumbnail inside the media group also sets thumb; addGroupRules
        // registers a second rule on this same path.
        if (hasGroups) {
            rules.add(new GroupThumbnailRule(
                    this,
                    com.a.a.a.c.ATTRIBUTE,
                    getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail",
                    new String[] {"url"}));
        }
    }

    /**
     * Root of every path these methods build; Rss20Rules returns the RSS 2.0 item element.
     */
    public abstract String getItemPath();

    /**
     * Maps the group thumbnail to thumb, group content to media_link by format, the upload date to
     * updated, and the group description to description.
     */
    public void addGroupRules(ArrayList rules) {
        // media:group/media:thumbnail
        rules.add(new GroupItemThumbnailRule(
                this,
                com.a.a.a.c.ATTRIBUTE,
                getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail",
                new String[] {"url"}));

        // media:group/media:content, used as media link when yt:format is 5
        rules.add(new MediaFormatRule(
                this,
                com.a.a.a.c.ATTRIBUTE,
                getGroupPath() + "/[http://search.yahoo.com/mrss/]content",
                new String[] {
                        "url",
                        "[http://gdata.youtube.com/schemas/2007]format"}));

        // upload date and media description
        FeedItemConverter.addCharacterElement(rules, "updated", getGroupPath()
                + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        // The group description is appended after any item description with a space, not replacing
        // it.
        FeedItemConverter.addCharacterElement(rules, "description",
                getGroupPath()
                        + "/[http://search.yahoo.com/mrss/]description");
    }

    public String getGroupPath() {
        return getItemPath() + "/[http://search.yahoo.com/mrss/]group";
    }
}
