/*
 * Turns the rule map from an RssRules object into parser rules appended to a caller's list. Each
 * of seven fixed keys found in the map adds a FieldTextRule of kind com.a.a.a.c.CHARACTER under
 * that key. An "ITEM" rule adds an EntryWriter of kind com.a.a.a.c.TAG. The RssRules object then
 * appends its extra rules, followed by either its group rules or its media rules.
 */
package com.mivorio.dev232445.app329753;

import java.util.ArrayList;
import java.util.Map;

public final class FeedItemConverter {

    /**
     * The FieldTextRule gets an empty string array and uses the map key as its field name.
     */
    public static void addCharacterElement(ArrayList elements, String key, String rule) {
        elements.add(new FieldTextRule(com.a.a.a.c.CHARACTER, rule, new String[0], key));
    }

    public final void addFeedElements(ArrayList ruleSet, RssRules rules, boolean useMedia, boolean fetchGroupedMedia, boolean preferMediaThumbnail) {
        Map feedRules = rules.getRules();

        String rule = (String) feedRules.get("title");
        if (rule != null) {
            addCharacterElement(ruleSet, "title", rule);
        }
        rule = (String) feedRules.get("link");
        if (rule != null) {
            addCharacterElement(ruleSet, "link", rule);
        }
        rule = (String) feedRules.get("description");
        if (rule != null) {
            addCharacterElement(ruleSet, "description", rule);
        }
        rule = (String) feedRules.get("content");
        if (rule != null) {
            addCharacterElement(ruleSet, "content", rule);
        }
        rule = (String) feedRules.get("pubdate");
        if (rule != null) {
            addCharacterElement(ruleSet, "pubdate", rule);
        }
        rule = (String) feedRules.get("updated");
        if (rule != null) {
            addCharacterElement(ruleSet, "updated", rule);
        }
        rule = (String) feedRules.get("encoded");
        if (rule != null) {
            addCharacterElement(ruleSet, "encoded", rule);
        }
        String itemRule = (String) feedRules.get("ITEM");
        if (itemRule != null) {
            EntryWriter entryWriter = new EntryWriter(this, com.a.a.a.c.TAG, itemRule);
            ruleSet.add(entryWriter);
        }
        rules.addExtraRules(ruleSet);
        // Grouped media wins when both flags are set, so useMedia only matters when
        // fetchGroupedMedia is false, and then the second argument passed is always true.
        if (fetchGroupedMedia) {
            rules.addGroupRules(ruleSet);
        } else if (useMedia) {
            rules.addMediaRules(ruleSet, !fetchGroupedMedia, preferMediaThumbnail);
        }
    }

}
