/*
 * Background, name and date are fixed at construction; the icon and the playing flag change
 * together when RecordingAdapter toggles playback. Its resetState sets every row to not playing
 * with the play icon, and then the tapped row, if it is starting, gets playing true and the stop
 * icon.
 */
package recording;

/** One row of the recordings list: background, play/stop icon, name, date, and whether it plays. */
public class ListItem {

    private final int background;
    private int icon;
    private final String name;
    private final String date;
    private boolean playing;

    public ListItem(int background, int icon, String name, String date, boolean playing) {
        this.background = background;
        this.icon = icon;
        this.name = name;
        this.date = date;
        this.playing = playing;
    }

    public int getBackground() {
        return background;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
