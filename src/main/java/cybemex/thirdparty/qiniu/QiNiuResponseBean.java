/*
 * Plain data bean with url, hash, key and size fields, and toString prints all four.
 */
package cybemex.thirdparty.qiniu;

import com.mirezo.action.Keepable;

public class QiNiuResponseBean implements Keepable {
    public String url;
    public String hash;
    public String key;
    public long fsize;

    @Override
    public String toString() {
        return "QiNiuResponseBean{" +
                "url='" + url + '\'' +
                ", hash='" + hash + '\'' +
                ", key='" + key + '\'' +
                ", fsize=" + fsize +
                '}';
    }
}
