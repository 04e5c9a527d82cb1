package com.feed.parser;

/** Stand-in for the rule-based XML feed parser library, which can't be had: XML it cannot read. */
public class ParseException extends Exception {

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
