/*
 * Public-field holder of five strings; et starts empty, the other four null.
 */
package cybemex.project.common.engine;

import com.mirezo.action.Keepable;

public class SocketEngineConfig implements Keepable {
    public String et = "";
    public String type;
    public String server;
    public String level;
    public String extraData;
}
