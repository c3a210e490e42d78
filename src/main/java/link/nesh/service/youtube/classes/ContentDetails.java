/*
 * Gson-mapped contentDetails block of an item, in which any field missing from the JSON stays
 * null.
 */
package link.nesh.service.youtube.classes;

public class ContentDetails {
    public String caption;
    public ContentRating contentRating;
    public String definition;
    public String dimension;
    public String duration;
    public Boolean licensedContent;
    public String projection;
}
