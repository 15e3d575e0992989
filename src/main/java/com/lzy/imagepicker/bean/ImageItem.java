/*
 * Serializable value object for one image: path, size, pixel width and height, and an add time,
 * all public fields that the getters and setters also expose; each constructor fills only path
 * and/or size, leaving the rest zero or null.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public long addTime;
	public  int width;
	public  int height;
	public String path;
	public int size;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	public ImageItem() {		
	}

	public ImageItem(String path) {
		this.path = path;
	}
	
	public ImageItem(String path,int size) {
		this.path = path;
		this.size=size;
	}
	
	public ImageItem(int size) {
		this.size=size;
	}
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
}
