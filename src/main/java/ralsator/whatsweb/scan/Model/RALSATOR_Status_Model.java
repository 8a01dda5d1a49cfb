package ralsator.whatsweb.scan.Model;

/**
 * One status file: its path and its type, RALSATOR_Strings.image or RALSATOR_Strings.video.
 */
public class RALSATOR_Status_Model {
    private final String path;
    private final String type;

    public RALSATOR_Status_Model(String path, String type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }
}
