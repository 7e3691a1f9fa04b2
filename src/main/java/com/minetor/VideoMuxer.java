/*
 * Collects what a video file needs before it is written: the tracks, a rotation matrix, frame
 * width and height, and a cache file. Callers register each stream with addTrack and keep the
 * returned index, then feed encoded samples through addSample with that index, which passes them
 * to the matching MediaTrack.
 */
package com.minetor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoMuxer {
    private Matrix matrix = Matrix.ROTATE_0;
    private ArrayList<MediaTrack> tracks = new ArrayList<>();
    private File cacheFile;

    private int width;
    private int height;

    public Matrix getMatrix(){
        return matrix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCacheFile(File file) {
        cacheFile = file;
    }

    /**
     * Only 0, 90, 180 and 270 change the matrix; any other value, such as 45, keeps the previous
     * matrix.
     */
    public void setRotation(int rotation) {
        if(rotation == 0){
            matrix = Matrix.ROTATE_0;
        } else if(rotation == 90){
            matrix = Matrix.ROTATE_90;
        } else if(rotation == 180){
            matrix = Matrix.ROTATE_180;
        } else if(rotation == 270){
            matrix = Matrix.ROTATE_270;
        }
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public ArrayList<MediaTrack> getTracks(){
        return tracks;
    }

    public File getCacheFile(){
        return cacheFile;
    }

    public void addSample(int trackIndex, long offset, MediaCodec.BufferInfo bufferInfo) throws Exception {
        // Samples for an unknown index, such as -1 or one past the last track, are dropped without
        // error.
        if(trackIndex < 0 || trackIndex >= tracks.size()){
            return;
        }
        MediaTrack track = tracks.get(trackIndex);
        track.addSample(offset, bufferInfo);
    }

    public int addTrack(MediaFormat mediaFormat, boolean isAudio) throws Exception {
        // The track is given tracks.size() before it is appended, so the first track gets 0, the
        // second 1, and each id matches its list position and the value returned.
        MediaTrack mediaTrack = new MediaTrack(tracks.size(), mediaFormat, isAudio);
        tracks.add(mediaTrack);
        return tracks.size() - 1;
    }
}
