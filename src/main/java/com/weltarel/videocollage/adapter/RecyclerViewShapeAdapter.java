package com.weltarel.videocollage.adapter;

import android.content.Context;

import com.weltarel.videocollage.model.Shape;

import java.util.ArrayList;

/**
 * Shows the shapes of a config by their images, which are asset paths like the backgrounds.
 */
public class RecyclerViewShapeAdapter extends RecyclerViewBackgroundAdapter {

    public RecyclerViewShapeAdapter(Context context, ArrayList<Shape> shapes) {
        super(context, getPaths(shapes));
    }

    private static ArrayList<String> getPaths(ArrayList<Shape> shapes) {
        ArrayList<String> paths = new ArrayList<>();
        for (Shape shape : shapes) {
            paths.add(shape.getPath());
        }
        return paths;
    }

    public interface OnClickItemAlbum extends RecyclerViewBackgroundAdapter.OnClickItemAlbum {
    }
}
