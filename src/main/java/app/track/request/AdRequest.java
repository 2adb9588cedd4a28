/*
 * Gathers a request's source, retry count, timeout, limit and headers in a Builder whose
 * constructor requires the source. build() passes the builder to the AdRequest constructor, which
 * copies each value through the builder's static getters. Unset values keep their defaults: three
 * retries, a timeout and limit of zero, and null headers.
 */
package app.track.request;

import java.util.HashMap;
import java.util.Map;

/**
 * AdRequest is a packet of all the data you need to make a request.
 */
public class AdRequest {

    private String source;
    private int retries;
    private int limit;
    private int timeoutMs;
    private Map<String, String> headers;


    public AdRequest(Builder builder) {
        this.source = Builder.getSource(builder);
        this.retries = Builder.getRetries(builder);
        this.timeoutMs = Builder.getTimeoutMs(builder);
        this.limit = Builder.getLimit(builder);
        // This is the builder's own map, not a copy, so later putHeader calls on the same builder
        // also change this request's headers.
        this.headers = Builder.getHeaders(builder);
    }

    public String getSource() {
        return source;
    }

    public int getRetries() {
        return retries;
    }


    public static class Builder {
        private String source;
        private int retries = 3;// 默认重试次数为3
        private int timeoutMs;
        private int limit;
        private Map<String, String> headers;

        /**
         * The source has no setter, so it is fixed once the builder exists.
         */
        public Builder(String source) {
            this.source = source;
        }

        public static String getSource(Builder builder) {

            return builder.source;
        }

        public static int getRetries(Builder builder) {

            return builder.retries;
        }

        public static int getTimeoutMs(Builder builder) {

            return builder.timeoutMs;
        }

        public static int getLimit(Builder builder) {

            return builder.limit;
        }

        public static Map getHeaders(Builder builder) {

            return builder.headers;
        }

        /**
         * @param TimeoutMs 超时时间，默认为0
         */
        public Builder setTimeoutMs(int TimeoutMs) {
            this.timeoutMs = TimeoutMs;

            return this;
        }

        /**
         * @param limit 限制值，默认为0
         */
        public Builder setLimit(int limit) {
            this.limit = limit;

            return this;
        }

        /**
         * @param retries 重试的次数，默认为3
         */
        public Builder setRetries(int retries) {
            this.retries = retries;

            return this;
        }

        /**
         * Set the headers for transport the package.
         *
         * @param key   The header key
         * @param value The header value
         */
        public Builder putHeader(String key, String value) {
            // The map is created only when the first header is added, so a builder with no headers
            // yields null rather than an empty map. A repeated key overwrites the earlier value.
            if (headers == null) {
                headers = new HashMap<String, String>(16);
            }

            headers.put(key, value);

            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
