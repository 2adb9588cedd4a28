/*
 * Parses an offline package's config JSON into a base path, an encoding and two lists. Resources
 * each hold a url, checksum and optional inline content; files each hold a path and checksum.
 * fromJson fills a new instance, appending items in JSON order, and the getters then expose them.
 * The returned lists are the instance's own, so changes made through them are seen by every
 * holder. Every field is lenient except each item's url or path, which must be present.
 */
package fast.h5.sdk.core.resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线包配置（离线包目录下的 config.json）：
 * {"basePath":"https://h5.example.com/weather/","encoding":"utf-8",
 * "resources":[{"url":"index.html","md5":"...","content":"..."}],"files":[{"path":"js/app.js","md5":"..."}]}
 * 资源的线上地址为 basePath + url（或 path）
 */
public class OfflinePackage {

    /**
     * "" when the key is absent from the JSON.
     */
    private String basePath;
    private String encoding;
    /**
     * The lists exist from construction, so their getters never return null, even for a package
     * without items.
     */
    private final List<ResourceItem> resources = new ArrayList<>();
    private final List<FileItem> files = new ArrayList<>();

    /**
     * A missing encoding means utf-8; missing lists are empty.
     */
    public static OfflinePackage fromJson(JSONObject json) throws JSONException {
        OfflinePackage offlinePackage = new OfflinePackage();
        offlinePackage.basePath = json.optString("basePath", "");
        // optString uses the fallback only for a missing key, so an explicit empty string is
        // caught below and also becomes utf-8.
        offlinePackage.encoding = json.optString("encoding", "utf-8");
        if (offlinePackage.encoding.isEmpty()) {
            offlinePackage.encoding = "utf-8";
        }
        JSONArray resourceArray = json.optJSONArray("resources");
        if (resourceArray != null) {
            for (int i = 0; i < resourceArray.length(); i++) {
                // getJSONObject and getString throw JSONException when an entry is not an object
                // or lacks url, which aborts the whole parse; md5 and content default to "".
                JSONObject item = resourceArray.getJSONObject(i);
                offlinePackage.resources.add(new ResourceItem(item.getString("url"),
                        item.optString("md5", ""), item.optString("content", "")));
            }
        }
        JSONArray fileArray = json.optJSONArray("files");
        if (fileArray != null) {
            for (int i = 0; i < fileArray.length(); i++) {
                JSONObject item = fileArray.getJSONObject(i);
                // The same rule applies to files: path is required and md5 defaults to "".
                offlinePackage.files.add(new FileItem(item.getString("path"), item.optString("md5", "")));
            }
        }
        return offlinePackage;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getEncoding() {
        return encoding;
    }

    public List<ResourceItem> getResources() {
        return resources;
    }

    public List<FileItem> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        // Prints list sizes rather than items, keeping the text short for large packages.
        return "OfflinePackage{" +
                "basePath='" + basePath + '\'' +
                ", encoding='" + encoding + '\'' +
                ", resources=" + resources.size() +
                ", files=" + files.size() +
                '}';
    }

    /**
     * A resource given by its content, or by a file in dist.zip at the same relative url.
     */
    public static class ResourceItem {
        private final String url;
        private final String md5;
        private final String content;

        public ResourceItem(String url, String md5, String content) {
            this.url = url;
            this.md5 = md5;
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * A file listed by relative path and checksum, with no inline content, unlike ResourceItem.
     */
    public static class FileItem {
        private final String path;
        private final String md5;

        public FileItem(String path, String md5) {
            this.path = path;
            this.md5 = md5;
        }

        public String getPath() {
            return path;
        }

        public String getMd5() {
            return md5;
        }
    }
}
