/*
 * Turns an album and artist into an image-search URL and pulls candidate image links out of the
 * returned page. Links are found by a regular expression over the raw text, so any quoted src
 * attribute starting with http counts.
 */
package com.prisario.music.model.image;

import android.net.Uri;

import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * google 搜索图片
 *
 *
 */
public class GoogleImageSearcher implements ImageSearcher {

    @Override
    public String buildSearchUrl(String album, String artist) {
        // The base URL can be replaced through the system property coversearch.url. The query
        // "album <album> <artist>" is URI-encoded and appended directly to it.
        return System.getProperty("coversearch.url", "https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=") + Uri.encode("album " + album + ' ' + artist);
    }

    @Override
    public List<String> parseImageUrls(String content) {
        LogUtil.debug("data:" + content);
        List<String> list = new ArrayList<>();
        // A null page gives an empty list rather than an exception.
        if (content == null) {
            return list;
        }
        // Lazy match from src="http up to the next double quote.
        Pattern pattern = Pattern.compile("(src=\"http)(.*?)(\")");
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            String group = m.group();
            if (group != null && group.length() > 20) {
                list.add(group.substring(5, group.length() - 1));
            }
        }
        return list;
    }

}
