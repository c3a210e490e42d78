package link.nesh.apps.media;

/**
 * One entry of the contents list: a playlist id with its Korean and English names. rcfg marks the
 * entries that remote config already places in the grid.
 */
public class ContentMetaObject {
    public String plid;
    public String n_ko;
    public String n_en;
    public Boolean flag;
    public Boolean rcfg;
}
