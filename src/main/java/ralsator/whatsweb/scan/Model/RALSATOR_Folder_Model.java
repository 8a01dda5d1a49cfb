/*
 * An immutable value for one cleaner row, set once through the constructor and only read
 * afterwards.
 */
package ralsator.whatsweb.scan.Model;

/**
 * One cleaner category: its icon, name, formatted size, folder path and file count.
 */
public class RALSATOR_Folder_Model {
    private final int img;
    private final String name;
    /**
     * Kept as display text, for example "2.95 kB" for the Images row in CleanerTest, so no numeric
     * size is available to sort or sum.
     */
    private final String size;
    private final String path;
    private final int no_folder;

    public RALSATOR_Folder_Model(int img, String name, String size, String path, int no_folder) {
        this.img = img;
        this.name = name;
        this.size = size;
        this.path = path;
        this.no_folder = no_folder;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public int getNo_folder() {
        return no_folder;
    }
}
