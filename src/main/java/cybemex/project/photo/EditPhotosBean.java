/*
 * One photo-wall entry: its remote url and key after upload, its local path before, and a status
 * string the screens compare.
 */
package cybemex.project.photo;

public class EditPhotosBean {

    public String url;
    public String thumbnail_url;
    public String path;
    public String id;

    public static final String LOAD_STATUS_DEFAULT = "default";
    public static final String LOAD_STATUS_LOADING = "loading";
    public static final String LOAD_STATUS_SUCCESS = "success";
    public String loadingStatus = LOAD_STATUS_DEFAULT;
}
