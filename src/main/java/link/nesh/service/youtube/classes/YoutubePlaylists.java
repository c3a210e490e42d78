/*
 * Playlists response, which YoutubePlaylistsApi parses and places into outPlaylists[0].
 */
package link.nesh.service.youtube.classes;

public class YoutubePlaylists {
    public String etag;
    public Item[] items;
    public String kind;
    public String nextPageToken;
    public PageInfo pageInfo;
}
