package com.app.animation;

/**
 * Position and size of one animation slot, in the view's translation coordinates.
 */
public class ItemLayout {
	public int slot;
    public float originX;
    public float originY;
    public float itemWidth;// slot width
    public float itemHeight;// slot height

}
