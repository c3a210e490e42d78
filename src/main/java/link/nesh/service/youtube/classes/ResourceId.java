/*
 * The resourceId object of a Snippet, holding a kind string and a videoId string.
 */
package link.nesh.service.youtube.classes;

public class ResourceId {
    public String kind;
    public String videoId;
}
