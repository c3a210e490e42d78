/*
 * Status block in which embeddable is held as a String, not a Boolean.
 */
package link.nesh.service.youtube.classes;

public class Status {
    public String embeddable;
}
