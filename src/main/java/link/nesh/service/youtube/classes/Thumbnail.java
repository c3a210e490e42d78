/*
 * One thumbnail image with a url, plus a width and height that default to 0 when absent.
 */
package link.nesh.service.youtube.classes;

public class Thumbnail {
    public int height;
    public String url;
    public int width;
}
