package com.a.a.a;

import com.feed.parser.rules.ParseRule;

/**
 * Stand-in for the rule-based XML feed parser library, which can't be had: ParseRule under its
 * shipped name.
 */
public abstract class a extends ParseRule {

    protected a(c type, String path, String... attrs) {
        super(type, path, attrs);
    }
}
