package link.nesh.apps.media;

import java.util.List;

/**
 * The contents list as published: its timestamp and its entries.
 */
public class ContentMetaObjectArray {
    public String ts;
    public List<ContentMetaObject> dt;
}
