package link.nesh.apps.channel.classes;

/**
 * An app entry sent by remote config as JSON: its store package, or a web address.
 */
public class AppInfo {
    public String pkg;
    public String url;
}
