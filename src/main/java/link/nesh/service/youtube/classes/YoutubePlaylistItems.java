/*
 * One playlistItems response page, whose nextPageToken drives the paging in
 * YoutubePlaylistItemsApi.
 */
package link.nesh.service.youtube.classes;

public class YoutubePlaylistItems {
    public String etag;
    public Item[] items;
    public String kind;
    public String nextPageToken;
    public PageInfo pageInfo;
}
