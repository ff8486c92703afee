package cybemex.project.voice.pk.bean;

import com.mirezo.action.Keepable;

/**
 * One PK duration choice (minutes; 0 or less means no limit) and whether it is the chosen one.
 */
public class PKTimeBean implements Keepable {
    public long time;
    public boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
