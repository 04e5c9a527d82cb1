package com.feed.parser.rules;

import com.a.a.a.c;

/**
 * Stand-in for the rule-based XML feed parser library, which can't be had: a rule that RuleParser
 * calls for the elements on its path. The path is absolute from the document root, each segment
 * "localName" or "[namespaceURI]localName"; attribute names take the same form.
 */
public abstract class ParseRule {

    public final c type;
    public final String path;
    public final String[] attrs;

    protected ParseRule(c type, String path, String... attrs) {
        this.type = type;
        this.path = path;
        this.attrs = attrs == null ? new String[0] : attrs;
    }

    /** TAG: true at the element's start tag, false at its end tag. */
    public void a(boolean isStart, Object data) {
    }

    /** ATTRIBUTE: once for each listed attribute, in order; value is null when the element lacks it. */
    public void a(int index, String value, Object data) {
    }

    /** CHARACTER: once, at the end tag, with the element's whole text. */
    public void a(String text, Object data) {
    }
}
