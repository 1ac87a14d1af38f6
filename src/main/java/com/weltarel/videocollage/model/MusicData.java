package com.weltarel.videocollage.model;

/**
 * The chosen track: its path, its file name and its duration in milliseconds.
 */
public class MusicData {
    public String track_data;
    public String track_displayName;
    public long track_duration;
}
