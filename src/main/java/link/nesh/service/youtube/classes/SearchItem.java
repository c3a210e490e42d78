/*
 * Search result entry whose id is a SearchId object rather than a plain String as in Item.
 */
package link.nesh.service.youtube.classes;

public class SearchItem {
    public String etag;
    public SearchId id;
    public String kind;
    public Snippet snippet;
}
