// Stand-in for Noah (Huichuan) ad SDK (not served): Image, one picture of a native ad's assets.
package com.noah.api;

public class Image {

    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
