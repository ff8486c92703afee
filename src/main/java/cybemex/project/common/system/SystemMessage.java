package cybemex.project.common.system;

/**
 * A notice from the system to show the user: a title and its text.
 */
public class SystemMessage {

    private final String title;
    private final String content;

    public SystemMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
