/*
 * Holds the url of a media group content element and copies it to media_link only when its format
 * attribute is exactly the string 5.
 */
package com.mivorio.dev232445.app329753;

final class MediaFormatRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    private String url = "";

    private String format = "";

    MediaFormatRule(final RssRules owner, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        FeedEntry entry = (FeedEntry) data;
        // url is case 0 and must precede format, because case 1 reads the stored url.
        switch (AttributeIndex) {
        case 0:
            url = value;
            break;
        case 1:
            this.format = value;
            if (this.format != null && this.format.equals("5")) {
                entry.setValue("media_link", url);
            }
            break;
        }
    }
}
