/*
 * Stands in for the host platform's resource manager: the plug-in's texts are not translated here,
 * so each text is returned as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object[] args) {
        return text;
    }
}
