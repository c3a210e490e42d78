package link.nesh.apps.media;

import java.util.List;

/**
 * One playable item: a YouTube video with its title, length in seconds and thumbnail, and the
 * optional media title, artists and rank.
 */
public class MediaObject {
    public String m_sVideoId;
    public String m_sVideoTitle;
    public String m_sVideoSubTitle;
    public String m_sVideoThumb;
    public int m_nVideoPlaytime;
    public String m_sMediaTitle;
    public String m_sMediaThumb;
    public List<String> m_lstArtistName;
    public int m_nRank;

    /**
     * The artist names joined by ", "; empty when there are none.
     */
    public String getArtistNameList() {
        return (m_lstArtistName == null) ? "" : String.join(", ", m_lstArtistName);
    }
}
