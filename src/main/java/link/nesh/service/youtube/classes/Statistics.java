/*
 * All five counts are Strings, so parse them before doing any arithmetic.
 */
package link.nesh.service.youtube.classes;

public class Statistics {
    public String commentCount;
    public String dislikeCount;
    public String favoriteCount;
    public String likeCount;
    public String viewCount;
}
