/*
 * Gson target for the contentRating object, holding only the ytRating string.
 */
package link.nesh.service.youtube.classes;

public class ContentRating {
    public String ytRating;
}
