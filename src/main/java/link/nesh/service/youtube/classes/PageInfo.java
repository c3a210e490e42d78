/*
 * Paging counts that default to 0 when absent, and the API classes treat a totalResults of 0 as a
 * failure.
 */
package link.nesh.service.youtube.classes;

public class PageInfo {
    public int resultsPerPage;
    public int totalResults;
}
