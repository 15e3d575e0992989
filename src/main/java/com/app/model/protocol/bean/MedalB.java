/*
 * Describes one medal: its name, description, three image sizes, level, type and progress value,
 * plus two flags. Every method is a plain getter or setter, and none of them computes progress or
 * checks a range.
 */
package com.app.model.protocol.bean;

/**
 * A medal: its images, level and progress, and whether the user wears it.
 */
public class MedalB {

    /**
     * current_value is a raw int with no bound tied to level or to any target, so it is stored
     * exactly as given.
     */
    private int current_value;
    private String description;
    private String image_big_url;
    private String image_small_url;
    private String image_url;
    private int level;
    private String name;
    private int type;
    /**
     * is_using and selected are separate booleans, both false by default, and setting one does not
     * change the other.
     */
    private boolean is_using;
    private boolean selected;

    public int getCurrent_value() {
        return current_value;
    }

    public void setCurrent_value(int current_value) {
        this.current_value = current_value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The getter is named isIs_using because the field name already starts with "is", so renaming
     * the field means renaming these accessors to match.
     */
    public boolean isIs_using() {
        return is_using;
    }

    public void setIs_using(boolean is_using) {
        this.is_using = is_using;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
