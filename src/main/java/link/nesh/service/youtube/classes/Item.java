/*
 * One entry of an items array, in which each nested block stays null when it is absent from the
 * JSON.
 */
package link.nesh.service.youtube.classes;

public class Item {
    public ContentDetails contentDetails;
    public String etag;
    public String id;
    public String kind;
    public Snippet snippet;
    public Statistics statistics;
    public Status status;
}
