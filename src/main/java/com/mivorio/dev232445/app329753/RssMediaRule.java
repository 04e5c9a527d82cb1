/*
 * Stores the url of a media content element and, when the following type attribute mentions image,
 * sets it as the entry's media_link. Unlike MediaContentRule, it never touches thumb.
 */
package com.mivorio.dev232445.app329753;

final class RssMediaRule extends com.feed.parser.rules.ParseRule {
    final Rss20Rules owner;

    private String MEDIA_LINK = "";

    private String type = "";

    RssMediaRule(final Rss20Rules owner, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        final FeedEntry entry = (FeedEntry) data;
        String m_values = "";
        // url (case 0) must arrive before type (case 1); both stay in fields between elements and
        // are never reset here.
        switch (AttributeIndex) {
        case 0:
            this.MEDIA_LINK = value;
            m_values = "Media Content link: MEDIA_LINK " + this.MEDIA_LINK;
            break;
        case 1:
            this.type = value;
            m_values = "Media Content link: MEDIA_LINK type " + this.type;
            if (this.type != null && this.type.indexOf("image") != -1) {
                entry.setValue("media_link", this.MEDIA_LINK);
            }
            break;
        }
    }
}
