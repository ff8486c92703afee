/*
 * Holds the Intent given to onGmeVolumeChange; the field is public and mutable.
 */
package cybemex.project.common.engine.gme;

import android.content.Intent;

public class GmeVolumeChangedBean {
    public Intent intent;
}
