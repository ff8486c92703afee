/*
 * Request for uploading files: local paths, a platform string and a cancel flag.
 */
package cybemex.project.common.model;

import java.util.ArrayList;

public class UpLoadFileModel {

    public ArrayList<String> path;

    public String platform;

    public boolean cancel;
}
