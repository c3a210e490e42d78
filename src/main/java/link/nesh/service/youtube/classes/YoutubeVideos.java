/*
 * Videos response page with the same fields as YoutubePlaylistItems.
 */
package link.nesh.service.youtube.classes;

public class YoutubeVideos {
    public String etag;
    public Item[] items;
    public String kind;
    public String nextPageToken;
    public PageInfo pageInfo;
}
