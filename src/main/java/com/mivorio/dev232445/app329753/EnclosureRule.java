/*
 * Takes an RSS enclosure's type, url and length attributes and uses the url as the entry's thumb
 * when the type mentions image.
 */
package com.mivorio.dev232445.app329753;

final class EnclosureRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    private String type = "";

    private String url = "";

    EnclosureRule(final RssRules owner, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        String m_values = "";
        FeedEntry entry = (FeedEntry) data;
        m_values = "handleParsedAttribute: " + AttributeIndex;
        // Cases follow the registered order type, url, length. type is kept in a field and never
        // reset here, so the url case tests whatever type was stored last.
        switch (AttributeIndex) {
        case 0:
            this.type = value;
            m_values = "link type: " + this.type;
            break;
        case 1:
            url = value;
            m_values = "image enclosure url: " + url;
            m_values = "image enclosure type: " + this.type;
            if (this.type != null && this.type.indexOf("image") != -1) {
                entry.setValue("thumb", url);
            }
            break;
        default:
            m_values = "link value: " + value;
        }
    }
}
