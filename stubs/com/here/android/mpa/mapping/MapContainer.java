/*
 * Stand-in for the HERE Android SDK 3.x (com.here.android.mpa, not served by any registry): a group of map objects,
 * kept in a list (the app fills containers off the main thread). Its visibility is set on the objects it holds too.
 */
package com.here.android.mpa.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapContainer extends MapObject {
    private final List<MapObject> objects = new CopyOnWriteArrayList<>();

    public boolean addMapObject(MapObject object) {
        return !objects.contains(object) && objects.add(object);
    }

    public boolean removeAllMapObjects() {
        objects.clear();
        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (MapObject object : objects) object.setVisible(visible);
    }

    public List<MapObject> getAllMapObjects() {
        return new ArrayList<>(objects);
    }
}
