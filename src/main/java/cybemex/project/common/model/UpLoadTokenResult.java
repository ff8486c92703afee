/*
 * Upload token returned by the server with its expiry value and the key to save under.
 */
package cybemex.project.common.model;

public class UpLoadTokenResult {

    public String token;

    public int expires;

    /**
     * Starts as "" rather than null, so it can be read without a null check when the response
     * omits it.
     */
    public String saveKey = "";

    @Override
    public String toString() {
        return "UpLoadTokenResult{" +
                "token='" + token + '\'' +
                ", expires=" + expires +
                ", saveKey='" + saveKey + '\'' +
                '}';
    }
}
