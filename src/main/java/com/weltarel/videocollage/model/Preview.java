package com.weltarel.videocollage.model;

/**
 * One background folder: its thumbnail asset, its label and its folder path in the assets.
 */
public class Preview {
    private String thumb;
    private String name;
    private String url;

    public Preview(String thumb, String name, String url) {
        this.thumb = thumb;
        this.name = name;
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
