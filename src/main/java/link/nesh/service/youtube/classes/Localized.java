/*
 * Localized title and description nested inside a Snippet and mapped by Gson.
 */
package link.nesh.service.youtube.classes;

public class Localized {
    public String description;
    public String title;
}
