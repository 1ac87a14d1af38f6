package com.weltarel.videocollage.model;

/**
 * One video album: its cover path, its video count as text, its MediaStore bucket id and title.
 */
public class AlbumDetail {
    private String path;
    private String number;
    private long bucketid;
    private String title;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getBucketid() {
        return bucketid;
    }

    public void setBucketid(long bucketid) {
        this.bucketid = bucketid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
