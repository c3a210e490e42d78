/*
 * Search response page with the same shape as the others but holding SearchItem entries.
 */
package link.nesh.service.youtube.classes;

public class YoutubeSearch {
    public String etag;
    public SearchItem[] items;
    public String kind;
    public String nextPageToken;
    public PageInfo pageInfo;
}
