package cybemex.project.common.engine.gme;

import android.content.Intent;

import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

/**
 * Receives the GME engine events it registered for with TMGCallbackDispatcher.
 */
public interface TMGDispatcherBase {

    void OnEvent(ITMG_MAIN_EVENT_TYPE eventType, Intent data);
}
