/*
 * Only three sizes are mapped, and Gson ignores any other thumbnail keys in the JSON.
 */
package link.nesh.service.youtube.classes;

public class Thumbnails {
    public Thumbnail high;
    public Thumbnail medium;
    public Thumbnail standard;
}
