/*
 * Builds one Retrofit instance when the object is first used, over an OkHttp client that logs each
 * call and adds common headers, and hands out API interface proxies made from it. Proxies are
 * cached per interface class, so all callers of one API share a single instance.
 */
package cybemex.project.network

import com.norvenex.transport.GlobalDecorateManager
import com.norvenex.transport.RequestTaskUtils
import com.norvenex.transport.URLManager
import com.nornedex.GlobalUserState

import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit

object RetrofitService {
    private val apis = HashMap<Class<*>, Any>()

    /**
     * 创建.api 接口全局单例
     */
    private var service: Retrofit

    init {
        service = Retrofit.Builder().apply {
            client(getClient())
            addConverterFactory(CustomGsonFactory.create())
            baseUrl(URLManager.GetRequestURL("type_default"))
        }.build()
    }

    private fun getClient(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        val httpLogInterceptor = HttpLogInterceptor()
        httpLogInterceptor.setLevel(HttpLogInterceptor.Level.BASIC)
        // A later connectTimeout call on the same builder replaces this value, so the 600000 ms
        // setting below is the one the client uses.
        builder.addInterceptor(httpLogInterceptor)
                .connectTimeout(3000, TimeUnit.SECONDS)
        // Added after the logging interceptor, so it runs later in the chain and the headers it
        // adds are not part of what that interceptor sees.
        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val build = request.newBuilder()
                GlobalDecorateManager.getHeaderDecorate().decorateHttpRequestHeader(build)
                // The token is read on every request, so each call carries whatever token the
                // global user state holds at send time.
                build.addHeader("x-access-token", GlobalUserState.getGlobalState().token).addHeader("app", RequestTaskUtils.APP_TYPE)
                return chain.proceed(build.build())
            }
        })

        builder.connectTimeout(600000, TimeUnit.MILLISECONDS)
        builder.readTimeout(600000, TimeUnit.MILLISECONDS)
        return builder.build()
    }


    /**
     * The first call for a class creates the proxy with Retrofit.create and stores it; later calls
     * return that stored instance.
     */
    fun <T : Any> createApi(serviceClass: Class<T>): T {
        if (!apis.containsKey(serviceClass)) {
            apis[serviceClass] = service.create(serviceClass);
        }
        return apis[serviceClass]!! as T
    }

    /**
     * Reified overload so callers can write createApi<PetApi>() instead of passing the class.
     */
    inline fun <reified T : Any> createApi(): T {
        return createApi(T::class.java)
    }
}
