/*
 * Names three ways that an entry's link can be handled.
 */
package com.mivorio.dev232445.app329753;

public enum LinkAction {
    SHOW_RSS_CONTENT,
    OPEN_LINK_IN_APP,
    OPEN_LINK_IN_BROWSER
}
