/*
 * Reads url, then type, of a media content element. For an image type it sets media_link to the
 * url, and sets thumb too, but only while thumb is still empty.
 */
package com.mivorio.dev232445.app329753;

final class MediaContentRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    private String url = "";

    private String type = "";

    MediaContentRule(final RssRules owner, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        FeedEntry entry = (FeedEntry) data;
        switch (AttributeIndex) {
        case 0:
            url = value;
            break;
        case 1:
            this.type = value;
            if (this.type != null && this.type.indexOf("image") != -1) {
                String m_values = "Media Content link: THUMB " + url;
                // "".equals leaves a null thumb unchanged, so only an empty string counts as unset
                // here.
                if ("".equals(entry.thumb))
                    entry.setValue("thumb", url);
                entry.setValue("media_link", url);
            }
            break;
        }
    }
}
