/*
 * Handles an Atom link inside an RSS item. After type and rel are stored, the href call may set
 * media_link and thumb for an image enclosure. It then sets link only for an HTML (or untyped)
 * self or alternate link.
 */
package com.mivorio.dev232445.app329753;

final class AtomLinkRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    private String type = "";

    private String rel = "";

    private String href = "";

    AtomLinkRule(final RssRules owner, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        FeedEntry entry = (FeedEntry) data;
        String m_values = "";
        // Cases follow the order RssRules registers: type, rel, href. type and rel persist in
        // fields, so href must arrive last.
        switch (AttributeIndex) {
        case 0:
            this.type = value;
            break;
        case 1:
            this.rel = value;
            break;
        case 2:
            this.href = value;
            m_values = " Thumbnail link href: " + this.href;
            if (this.type != null && this.type.indexOf("image") != -1
                    && this.rel != null && this.rel.equals("enclosure")) {
                m_values = "Media: " + this.href;
                entry.setValue("media_link", this.href);
                entry.setValue("thumb", this.href);
            }
            // The two early breaks skip link for any non-HTML type or other rel; e.g. type
            // image/jpeg with rel enclosure sets only thumb and media_link.
            if (this.type != null && !this.type.equals("text/html")) {
                break;
            }
            m_values = "href time rel: " + this.rel + " Value is: "
                    + value;
            if (this.rel != null && !this.rel.equals("self")
                    && !this.rel.equals("alternate")) {
                break;
            }
            entry.setValue("link", value);
            break;
        }
    }
}
