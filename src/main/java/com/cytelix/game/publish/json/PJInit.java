/*
 * Reads the init response: a list of downloadable plugins under data.publishPlugins, target
 * package details under data.package, and a notice. Every getter wraps its lookup in try/catch and
 * returns a default on failure, so malformed fields never throw to callers.
 */
package com.cytelix.game.publish.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PJInit extends PJCode {

    /**
     * One bad entry ends the loop: entries parsed before it are kept, later ones are dropped.
     * version must be a numeric string and size a JSON number; a missing size throws on longValue
     * and is caught too.
     */
    public List<Plugin> getPlugins() {
        List<PJInit.Plugin> dataList = new ArrayList<>();
        try {
            List<Map<String, Object>> list = get(new ArrayList<>(), "data", "publishPlugins");
            if (list != null) {
                for (Map<String, Object> p : list) {
                    Plugin plugin = new Plugin((String) p.get("name"),
                            Integer.parseInt((String) p.get("version")),
                            (String) p.get("url"),
                            (String) p.get("md5"),
                            ((Number) p.get("size")).longValue());
                    dataList.add(plugin);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Describes one downloadable plugin; its fields are set only in the constructor and exposed
     * through getters.
     */
    public static class Plugin {

        private int version;

        private String url;
        private String md5;
        private String name;

        private long size;

        public Plugin(String name, int version, String url, String md5, long size) {
            this.name = name;
            this.version = version;
            this.url = url;
            this.md5 = md5;
            this.size = size;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }
    }

    public String getPublishNotify() {
        try {
            return get("", "data", "notice");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Defaults to 1, not 0, both when the field is absent and when the lookup fails.
     */
    public long getTargetPackageSize() {
        try {
            return get(1L, "data", "package", "size");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 1;
    }

    public int getTargetVersionCode() {
        try {
            // Unlike the other getters here, a failure is swallowed without printing a stack
            // trace.
            return get(1, "data", "package", "versionCode");
        } catch (Throwable e) {
        }
        return 1;
    }

    public String getTargetVersionDownload() {
        try {
            return get("", "data", "package", "url");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getTargetVersionInformation() {
        try {
            return get("", "data", "package", "description");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getTargetVersionName() {
        try {
            return get("", "data", "package", "versionName");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isForceUpdate() {
        try {
            // Only exactly 1 counts as forced; 0, 2 or a missing flag all give false.
            int force = get(0, "data", "package", "forceUpdate");
            return force == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
