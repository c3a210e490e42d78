/*
 * Group with name, id, tag and bgUrl. priority starts at 128, m_lstPlist starts at null and
 * m_bAppend starts at false.
 */
package link.nesh.service.apps.classes;

import java.util.List;

/**
 * @class YtPlaylistGroup
 */

public class YtPlaylistGroup {
    public String name;
    public String id;
    public String tag;
    public String bgUrl;
    public Integer priority = 128;
    public List<YtPlaylistObject> m_lstPlist = null;
    public boolean m_bAppend = false;
}
