/*
 * Stores element text under the field name given at construction, after removing leading
 * whitespace only; e.g. "  Hi " becomes "Hi ".
 */
package com.mivorio.dev232445.app329753;

final class FieldTextRule extends com.feed.parser.rules.ParseRule {
    final String text;

    FieldTextRule(com.a.a.a.c type, String path, String[] attrs, String text) {
        super(type, path, attrs);
        this.text = text;
    }

    @Override
    public final void a(String content, Object data) {
        FeedEntry entry = (FeedEntry) data;
        entry.setValue(this.text, content.replaceAll("^\\s+", ""));
    }
}
