package com.a.a.a;

/**
 * Stand-in for the rule-based XML feed parser library, which can't be had: the rule type under its
 * shipped name. A TAG rule is told when its element starts and ends, an ATTRIBUTE rule gets the
 * element's listed attributes, a CHARACTER rule gets the element's text.
 */
public enum c {
    TAG,
    ATTRIBUTE,
    CHARACTER
}
