package com.weltarel.videocollage.model;

import java.util.ArrayList;

/**
 * The layouts for one clip count: number is that count, src the asset folder of the shape images.
 */
public class Config {
    private String name;
    private int number;
    private String src;
    private ArrayList<Shape> shapes;

    public Config(String name, int number, String src, ArrayList<Shape> shapes) {
        this.name = name;
        this.number = number;
        this.src = src;
        this.shapes = shapes;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getSrc() {
        return src;
    }

    public ArrayList<Shape> getShapes() {
        return shapes;
    }
}
