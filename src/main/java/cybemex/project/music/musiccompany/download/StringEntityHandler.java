/*
 * Reads a whole HTTP response body into memory and decodes it with the given charset name.
 * Cumulative progress is reported after each read of up to 1024 bytes, then once with finished set
 * to true. A null entity gives null, and the callback may be null.
 */
package cybemex.project.music.musiccompany.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class StringEntityHandler {

    public StringEntityHandler() {
    }


    public Object handleEntity(HttpEntity entity, EntityCallBack callBack, String charset) throws IOException {
        if (entity == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count = -1;
        long curSize = 0;
        // This is -1 when the length is unknown, and it is passed to the callback unchanged.
        long totalSize = entity.getContentLength();
        InputStream inputStream = entity.getContent();
        while ((count = inputStream.read(buffer)) != -1){
            outputStream.write(buffer, 0, count);
            curSize += count;
            if (callBack != null){
                callBack.callBack(totalSize, curSize, false);
            }
        }
        if (callBack != null){
            callBack.callBack(totalSize, curSize, true);
        }
        byte[] data = outputStream.toByteArray();
        outputStream.close();
        inputStream.close();
        // An unsupported charset name throws UnsupportedEncodingException, which is an
        // IOException.
        return new String(data, charset);
    }
}
