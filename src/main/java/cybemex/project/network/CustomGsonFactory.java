package cybemex.project.network;

import cn.sytarex.support.GsonHelper;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit's Gson converter, with the app's own Gson so that bodies read and write as elsewhere.
 */
public class CustomGsonFactory {

    public static Converter.Factory create() {
        return GsonConverterFactory.create(GsonHelper.getGson());
    }
}
