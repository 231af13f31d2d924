package recording;

/** One recording file: its name, its last-modified time as "yyyy-MM-dd HH:mm:ss", its path. */
public class RecordingItem {

    private final String name;
    private final String date;
    private final String path;

    public RecordingItem(String name, String date, String path) {
        this.name = name;
        this.date = date;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }
}
