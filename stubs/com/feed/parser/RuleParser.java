package com.feed.parser;

import android.util.Xml;

import com.a.a.a.c;
import com.feed.parser.rules.ParseRule;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the rule-based XML feed parser library, which can't be had: it streams a document,
 * namespace-aware, and calls the rules whose path matches each element, in the order they were
 * given: TAG rules at the start tag (true) and end tag (false), ATTRIBUTE rules at the start tag,
 * CHARACTER rules at the end tag with the element's whole text.
 */
public class RuleParser {

    public static boolean Debugging = false;

    private final ParseRule[] rules;
    private volatile boolean stopped;

    public RuleParser(ParseRule[] rules) {
        this.rules = rules;
    }

    /** Ends a running parse at the next element, quietly. */
    public void stop() {
        stopped = true;
    }

    public void parse(InputStream in, Object data) throws ParseException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            List<String> paths = new ArrayList<String>();
            List<StringBuilder> texts = new ArrayList<StringBuilder>();
            String path = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !stopped; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    paths.add(path);
                    path = path + "/" + name(parser.getNamespace(), parser.getName());
                    texts.add(new StringBuilder());
                    for (ParseRule rule : rules) {
                        if (!rule.path.equals(path))
                            continue;
                        if (rule.type == c.TAG)
                            rule.a(true, data);
                        else if (rule.type == c.ATTRIBUTE)
                            for (int i = 0; i < rule.attrs.length; i++)
                                rule.a(i, attribute(parser, rule.attrs[i]), data);
                    }
                } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                    if (!texts.isEmpty())
                        texts.get(texts.size() - 1).append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String text = texts.remove(texts.size() - 1).toString();
                    for (ParseRule rule : rules) {
                        if (!rule.path.equals(path))
                            continue;
                        if (rule.type == c.CHARACTER)
                            rule.a(text, data);
                        else if (rule.type == c.TAG)
                            rule.a(false, data);
                    }
                    path = paths.remove(paths.size() - 1);
                }
            }
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }

    private static String name(String namespace, String localName) {
        return namespace == null || namespace.length() == 0 ? localName : "[" + namespace + "]" + localName;
    }

    /** The value of an attribute named "name" or "[namespace]name", or null when the element lacks it. */
    private static String attribute(XmlPullParser parser, String attr) {
        String namespace = "";
        String name = attr;
        if (attr.startsWith("[")) {
            namespace = attr.substring(1, attr.indexOf(']'));
            name = attr.substring(attr.indexOf(']') + 1);
        }
        for (int i = 0; i < parser.getAttributeCount(); i++)
            if (parser.getAttributeName(i).equals(name) && namespace.equals(parser.getAttributeNamespace(i) == null ? "" : parser.getAttributeNamespace(i)))
                return parser.getAttributeValue(i);
        return null;
    }
}
