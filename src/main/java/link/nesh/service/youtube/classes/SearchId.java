/*
 * Same two fields as ResourceId, used as the id object of a SearchItem.
 */
package link.nesh.service.youtube.classes;

public class SearchId {
    public String kind;
    public String videoId;
}
