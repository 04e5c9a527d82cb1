/*
 * Reads the rel, type and href attributes of an Atom link. Once href arrives, it becomes the
 * entry's link when the link is an HTML (or untyped) self or alternate one. It also becomes
 * media_link and thumb when the link is an image enclosure.
 */
package com.mivorio.dev232445.app329753;

final class AtomEntryRule extends com.feed.parser.rules.ParseRule {
    final AtomFeedParser parser;

    private String href = "";

    private String rel = "";

    private String type = "";

    AtomEntryRule(final AtomFeedParser parser, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.parser = parser;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        FeedEntry entry = (FeedEntry) data;
        String m_values = "";
        // Cases 0, 1 and 2 are rel, type and href. The href case must come last because it reads
        // the two stored fields, which start empty and are never reset here.
        switch (AttributeIndex) {
        case 0:
            this.rel = value;
            break;
        case 1:
            this.type = value;
            break;
        case 2:
            this.href = value;
            if ((this.type == null || this.type.equals("text/html"))
                    && (this.rel == null || this.rel.equals("self") || this.rel
                            .equals("alternate"))) {
                entry.setValue("link", value);
            }
            if (this.type != null && this.type.indexOf("image") != -1
                    && this.rel != null && this.rel.equals("enclosure")) {
                m_values = "Media: " + this.href;
                entry.setValue("media_link", this.href);
                entry.setValue("thumb", this.href);
            }
            break;
        }
    }
}
