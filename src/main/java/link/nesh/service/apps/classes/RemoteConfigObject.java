/*
 * Holds id and ts plus single and list forms of playlist ids, YtPlaylistObject, YtPlaylistGroup
 * and MediaMeta entries. The two-argument constructor sets only id and ts, leaving every other
 * field null.
 */
package link.nesh.service.apps.classes;

import java.util.List;

/**
 * @class RemoteConfigObject
 */
public class RemoteConfigObject {
    public String id;
    public String ts;
    public List<String> ytplids;
    public YtPlaylistObject ytpo;
    public List<YtPlaylistObject> ytpos;
    public YtPlaylistGroup ytpg;
    public List<YtPlaylistGroup> ytpgs;
    public List<MediaMeta> ims;

    public RemoteConfigObject() {}
    public RemoteConfigObject(String _id, String _timestamp) {
        id = _id;
        ts = _timestamp;
    }
}
