package com.mivorio.dev232445.app329753;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/*
 * This is the class that contains the rss entries - just entries
 */
public final class FeedEntry {
    private String baseUrl;
    String title;
    String link;
    String mediaLink;
    String description;
    String content;
    String pubDate;
    String updated;
    String thumb;
    String encoded;
    String channelImage;

    private String feedBase;
    boolean active;
    long channelId;
    boolean fetchImages;
    boolean hasDate;
    boolean upscaleThumb = false;
    String fetchTime;
    ContentResolver resolver;

    FeedEntry(final ContentResolver resolver, long channelId,
            boolean fetchImages, boolean upscaleThumb) {
        super();
        this.fetchImages = fetchImages;
        this.resolver = resolver;
        this.channelId = channelId;
        this.upscaleThumb = upscaleThumb;
        this.fetchTime = "";
        this.fetchTime = DateParser.now();
        reset();
        this.feedBase = "";
        this.channelImage = "";
    }

    public final void reset() {
        title = "";
        link = "";
        mediaLink = "";
        description = "";
        content = "";
        pubDate = fetchTime;
        updated = "";
        thumb = "";
        encoded = "";
        baseUrl = "";
        active = true;
        hasDate = false;
    }

    public final void setValue(final String qName, String value) {
        if (qName == "title") {
            title = value;
        } else if (qName == "link") {
            if (value != null && value.startsWith("/"))
                value = value.substring(1);
            if (value != null) {
                if (!this.baseUrl.equals("") && !value.contains("://")) {
                    link = this.baseUrl + "/" + value;
                } else {
                    link = value;
                }
            }
            link = link.replaceAll("\u0000", "");
            link = link.trim();
        } else if (qName == "media_link") {
            if (value != null && value.startsWith("/"))
                value = value.substring(1);
            if (value != null) {
                if (!this.baseUrl.equals("") && !value.contains("://")) {
                    mediaLink = this.baseUrl + "/" + value;
                } else {
                    mediaLink = value;
                }
            }
            mediaLink = mediaLink.replaceAll("\u0000", "");
            final String m_values = "RSSFeed.Entries.MEDIA_LINK: "
                + mediaLink;
        } else if (qName == "description") {
            if (!description.equals(""))
                description += " ";
            description += value;
        } else if (qName == "content") {
            if (!content.equals(""))
                content += " ";
            content += value;
        } else if (qName == "pubdate") {
            hasDate = true;
            pubDate = DateParser.normalize(value);
        } else if (qName == "updated") {
            hasDate = true;
            updated = DateParser.normalize(value);
        } else if (qName == "thumb") {
            thumb = value;
        } else if (qName == "encoded") {
            encoded = value;
        } else if (qName == "xmlbase") {
            if (value.startsWith("/"))
                value = value.substring(1);
            if (value.endsWith("/"))
                value = value.substring(0, value.length() - 1);
            if (this.baseUrl.equals(""))
                if (!this.feedBase.equals(""))
                    this.baseUrl = this.feedBase + "/" + value;
                else
                    this.baseUrl = value;
            else
                this.baseUrl += "/" + value;
        } else if (qName == "feed_xmlbase") {
            int last = value.lastIndexOf("/");
            int scheme = value.indexOf("://");
            if (last != -1 && (scheme == -1 || last > scheme + 2)
                    && value.indexOf(".", last) != -1) {
                value = value.substring(0, last);
            }
            this.feedBase = value.endsWith("/") ? value.substring(0,
                    value.length() - 1) : value;
        } else if (qName == "channel_image") {
            channelImage = value;
        }

    }

    boolean findImage(String html) {
        boolean ret = false;
        if (this.thumb == null || this.thumb.equals("")) {
            Document document;
            document = Jsoup.parse(html);
            if (document == null)
                document = Jsoup.parseBodyFragment(html);
            if (document != null) {
                Element img = document.select("img").first();
                if (img != null) {
                    thumb = img.attr("src");
                }
            }

            if (this.thumb != null && !this.thumb.equals(""))
                ret = true;
        }
        return ret;
    }
}
