/*
 * A group of materials capped at capacity, three by default. add refuses items once the group is
 * full, and the backing list is created on first add.
 */
package com.renvozo.facefactory.MaterialsCenter;

import java.util.ArrayList;

public class MaterialList {

    public ArrayList<Material> materials;
    public int viewType;
    public int count = 3;
    public int capacity = 3;

    public MaterialList() {
    }

    public MaterialList(int capacity) {
        this.capacity = capacity;
    }


    public boolean isFull() {
        // A group that has never been added to counts as size 0, so it is full only when capacity
        // is 0 or less.
        return (materials == null ? 0 : materials.size()) >= capacity;
    }

    public boolean add(Material material) {
        if (materials == null) {
            materials = new ArrayList();
        }
        if (materials.size() >= capacity) {
            return false;
        }
        materials.add(material);
        return true;
    }
}
