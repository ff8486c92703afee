/*
 * Single-method callback that receives a JSON string on success; RNShowDialogEvent carries one.
 */
package cybemex.project.common.union;

public interface RNNCallback {
    void onSuccess(String json);
}
