/*
 * Builds a cover-search URL from album and artist and extracts image URLs from its result.
 */
package com.prisario.music.model.image;

import java.util.List;

/**
 * 在线搜索封面图
 *
 *
 */
public interface ImageSearcher {

    String buildSearchUrl(String album, String artist);

    List<String> parseImageUrls(String searchResult);
}
