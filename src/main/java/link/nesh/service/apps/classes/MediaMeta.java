/*
 * Mutable record of one media entry keyed by vid. Constructors set vid and optionally rk and st,
 * setMeta sets mt and ma (the three-argument form also sets ft), and toString joins all six fields
 * with "|".
 */
package link.nesh.service.apps.classes;

/**
 * @class MediaMeta
 */
public class MediaMeta {

    public String vid;
    /**
     * Integer rather than int, so rk stays null when a constructor without the int argument is
     * used.
     */
    public Integer rk;
    public String st;
    public String ft;
    public String mt;
    public String ma;

    public MediaMeta() {}
    public MediaMeta(String _videoId) {
        vid = _videoId;
    }
    public MediaMeta(String _videoId, int _rank) {
        vid = _videoId;
        rk = _rank;
    }
    public MediaMeta(String _videoId, String _status) {
        vid = _videoId;
        st = _status;
    }
    public MediaMeta(String _videoId, int _rank, String _status) {
        vid = _videoId;
        rk = _rank;
        st = _status;
    }
    public void setFilter(String str) {
        this.ft = str;
    }
    public void setMeta(String str1, String str2) {
        mt = str1;
        ma = str2;
    }
    public void setMeta(String str1, String str2, String str3) {
        mt = str1;
        ma = str2;
        ft = str3;
    }

    @Override
    public String toString(){
        // Unset fields print as "null", and ft comes last even though it is declared before mt.
        // For example, new MediaMeta("abc", 3) prints abc|3|null|null|null|null.
        return this.vid+"|"+this.rk+"|"+this.st+"|"+this.mt+"|"+this.ma+"|"+this.ft;
    }
}
