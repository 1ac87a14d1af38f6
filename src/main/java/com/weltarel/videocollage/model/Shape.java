/*
 * Mutable holder that pairs a path string with a list of UnitBeta items; the constructor and
 * setters store the given list reference as is, and the getters return that same reference.
 */
package com.weltarel.videocollage.model;

import java.util.ArrayList;

public class Shape {
    private String path;
    private ArrayList<UnitBeta> units;

    public Shape(String path, ArrayList<UnitBeta> units) {
        this.path = path;
        this.units = units;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<UnitBeta> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<UnitBeta> units) {
        this.units = units;
    }
}
