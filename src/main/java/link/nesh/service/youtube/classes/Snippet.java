/*
 * Snippet block shared by Item and SearchItem. position is a primitive int, so it reads 0 when it
 * is missing from the JSON, while the object fields stay null.
 */
package link.nesh.service.youtube.classes;

public class Snippet {
    public String channelId;
    public String channelTitle;
    public String description;
    public Localized localized;
    public String playlistId;
    public int position;
    public String publishedAt;
    public ResourceId resourceId;
    public Thumbnails thumbnails;
    public String title;
}
