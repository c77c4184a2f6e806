package app.gallery.core.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of the picture API: its title, the path its pictures are listed and marked seen under,
 * and its pictures.
 */
public class Category implements Serializable {

    /**
     * Set once at construction; the folder's path, which GridItemClickListener joins with an image
     * id to build the seen-flag key.
     */
    private final String title;
    private final String prefix;
    /**
     * Starts empty and is filled later by SplashFilesLogger; getImages hands out this live list.
     */
    private final ArrayList<Image> images = new ArrayList<>();

    public Category(String title, String prefix) {
        this.title = title;
        this.prefix = prefix;
    }

    public String getTitle() {
        return title;
    }

    public String getPrefix() {
        return prefix;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
