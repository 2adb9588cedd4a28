/*
 * Collects a track's pid, namespace, macro args and ut args in a Builder. build() then hands the
 * builder to the constructor, which writes each value into this JSON object under the keys pid,
 * nameSpace, macroArgs and utArgs. The object is both the container and its serialized form, and
 * the accessors read the two nested objects back by key.
 */
package app.exposer.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define the track args by the businesses.
 */
public class TrackArgs extends JSONObject {


    /**
     * In org.json a put with a null value removes the key, so an unset builder field leaves its
     * key absent. A JSONException is caught and only printed, which leaves just the keys written
     * before the failure.
     */
    public TrackArgs(Builder builder) {
        try {
            put("pid", Builder.getPid(builder));
            // The name for the namespace.
            put("nameSpace", Builder.getNameSpace(builder));
            // The macro args.
            put("macroArgs", Builder.getMacroArgs(builder));
            // Put the ut args.
            put("utArgs", Builder.getUtArgs(builder));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses JSON text such as a previously serialized instance; malformed text throws
     * JSONException.
     */
    public TrackArgs(String name) throws JSONException {
        super(name);
    }

    /**
     * optJSONObject yields null when utArgs is missing or is not a JSON object.
     */
    public JSONObject getUtArgs() {
        return optJSONObject("utArgs");
    }

    public JSONObject getMacroArgs() {
        return optJSONObject("macroArgs");
    }

    public static class Builder {
        private String pid;
        // Args from business.
        private JSONObject adArgs;
        // The namespace.
        private String nameSpace;
        // The ut args.
        private JSONObject utArgs;

        public static String getPid(Builder builder) {

            return builder.pid;
        }

        public static JSONObject getMacroArgs(Builder builder) {

            return builder.adArgs;
        }

        public static String getNameSpace(Builder builder) {

            return builder.nameSpace;
        }

        public static JSONObject getUtArgs(Builder builder) {

            return builder.utArgs;
        }

        public Builder setPid(String pid) {
            this.pid = pid;

            return this;
        }

        public Builder setNameSpace(String nameSpace) {
            this.nameSpace = nameSpace;

            return this;
        }

        public Builder setUtArgs(JSONObject utArgs) {
            this.utArgs = utArgs;
            return this;
        }

        public Builder setMacroArgs(JSONObject macroArgs) {
            this.adArgs = macroArgs;

            return this;
        }

        public TrackArgs build() {
            return new TrackArgs(this);
        }
    }
}
