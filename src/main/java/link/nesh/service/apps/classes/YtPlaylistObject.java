/*
 * Plain holder of six public fields with no defaults, so each stays null until assigned.
 */
package link.nesh.service.apps.classes;

/**
 * @class YtPlaylistObject
 */
public class YtPlaylistObject {
    public String n_en;
    public String name;
    public Boolean flag;
    public String id;
    public String url;
    public String tag;
}
