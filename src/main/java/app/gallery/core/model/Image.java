package app.gallery.core.model;

import java.io.Serializable;

/**
 * One picture of a folder: its id within the folder, its name and the URL it is loaded from.
 */
public class Image implements Serializable {

    /**
     * Unique only within its folder; the seen-flag key pairs it with the folder's prefix.
     */
    private final String id;
    private final String name;
    private final String url;

    public Image(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
