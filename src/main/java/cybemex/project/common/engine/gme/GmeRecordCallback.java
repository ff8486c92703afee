/*
 * Reports a finished recording by path, or failure by integer code.
 */
package cybemex.project.common.engine.gme;

public interface GmeRecordCallback {

     void onRecordFinish(String path);

     void onFailure(int errorCode);
}
