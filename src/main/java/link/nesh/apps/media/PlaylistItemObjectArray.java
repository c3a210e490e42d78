package link.nesh.apps.media;

import java.util.List;

/**
 * A page of a playlist's items; m_bAppend tells whether it extends the rows already shown.
 */
public class PlaylistItemObjectArray {
    public String m_sPlaylistId;
    public List<MediaObject> m_lstMediaObject;
    public boolean m_bAppend = false;
}
