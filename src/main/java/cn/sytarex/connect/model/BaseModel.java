package cn.sytarex.connect.model;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * An action message to the media server. messageUUID identifies it until the server acknowledges
 * it with a dataReceive frame carrying the same id.
 */
public class BaseModel {
    public String messageUUID = UUID.randomUUID().toString();

    /**
     * A random text of the given length (at most 32) made of lower-case hex digits.
     */
    public static String createRandomUUID(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    public String toJsonString(Gson gson) {
        return gson.toJson(this);
    }
}
