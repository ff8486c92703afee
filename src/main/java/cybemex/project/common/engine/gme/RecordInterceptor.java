package cybemex.project.common.engine.gme;

/**
 * Asked before a voice recording starts; true keeps the recording from starting.
 */
public interface RecordInterceptor {

    boolean interceptRecord();
}
