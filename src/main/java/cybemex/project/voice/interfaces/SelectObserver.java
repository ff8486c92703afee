package cybemex.project.voice.interfaces;

import java.util.List;

/**
 * Told the ids of the users currently chosen to receive a gift, whenever the choice changes.
 */
public interface SelectObserver {
    void onSelect(List<String> userIds);
}
