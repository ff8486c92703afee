package com.mirezo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mirezo.action.TravelCollection;
import com.mirezo.action.TravelCollectionByIterator;
import com.mirezo.action.TravelCollectionFilter;
import com.mirezo.action.TravelMap;
import com.mirezo.action.TravelMapByIterator;
import com.mirezo.action.TravelMapFilter;
import com.mirezo.action.TravelMapWithIndex;
import com.mirezo.action.TravelMapWithResult;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * not only do tools.
 */
public class ToolKit {

    /**
     * travel map.
     *
     * @param map   map.
     * @param cb    travel callback.
     * @param <K>   key.
     * @param <V>   value
     */
    public static<K,V> void travelMap(Map<K, V> map, TravelMap<K, V> cb){
        travelMap(map, cb, null);
    }

    /**
     * travel map
     *
     * @param map       map.
     * @param cb        travel callback
     * @param filter    you can filter by a condition
     * @param <K>       key.
     * @param <V>       value.
     */
    public static<K,V> void travelMap(Map<K, V> map, TravelMap<K, V> cb, TravelMapFilter<K, V> filter){
        // A null or empty map returns at once without calling the callback.
        if (isEmpty(map)) {
            return;
        }

        for (Map.Entry<K, V> entry : map.entrySet()) {
            final K key = entry.getKey();
            final V value = entry.getValue();

            // A filter returning false ends the whole traversal at that entry; it does not skip
            // the entry and continue.
            if (filter != null){
                if (!filter.filter(key, value)){
                    break;
                }
            }

            if (cb != null){
                cb.onTravel(key, value);
            }
        }
    }

    /**
     * travel map
     *
     * @param map       map.
     * @param cb        travel callback
     * @param <K>       key.
     * @param <V>       value.
     */
    public static<K,V> void travelMap(Map<K, V> map, TravelMapWithIndex<K, V> cb) {
        travelMap(map, cb, null);
    }

    /**
     * travel map
     *
     * @param map       map.
     * @param cb        travel callback
     * @param filter    you can filter by a condition
     * @param <K>       key.
     * @param <V>       value.
     */
    public static<K,V> void travelMap(Map<K, V> map, TravelMapWithIndex<K, V> cb, TravelMapFilter<K, V> filter) {
        if (isEmpty(map)) {
            return;
        }

        int index = -1;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            final K key = entry.getKey();
            final V value = entry.getValue();
            // The index is the entry's position in entrySet order, starting at 0.
            index++;

            if (filter != null){
                if (!filter.filter(key, value)){
                    break;
                }
            }
            if (cb != null){
                cb.onTravel(index, key, value);
            }
        }
    }

    /**
     * travel map
     *
     * @param map       map.
     * @param cb        travel callback
     * @param <K>       key.
     * @param <V>       value.
     */
    public static<K,V> void travelMap(Map<K, V> map, TravelMapWithResult<K, V> cb) {
        travelMap(map, cb, null);
    }

    /**
     * travel map
     *
     * @param map       map.
     * @param <K>       key.
     * @param <V>       value.
     * @param cb        travel callback
     * @param filter    you can filter by a condition
     */
    public static<K,V> void travelMap(Map<K, V> map, TravelMapWithResult<K, V> cb, TravelMapFilter<K, V> filter) {
        if (isEmpty(map)) {
            return;
        }

        for (Map.Entry<K, V> entry : map.entrySet()) {
            final K key = entry.getKey();
            final V value = entry.getValue();

            if (filter != null) {
                if (!filter.filter(key, value)) {
                    break;
                }
            }
            // The callback returns true to stop the traversal after the current entry.
            if (cb != null && cb.onTravel(key, value)) {
                break;
            }
        }
    }

    /**
     * travel collection.
     *
     * @param list  list
     * @param cb    travel callback.
     * @param <T>   generic.
     */
    public static<T> void travelCollection(Collection<T> list, TravelCollection<T> cb){
        travelCollection(list, cb, null);
    }


    /**
     * travel collection.
     *
     * @param list  list
     * @param cb    travel callback.
     * @param <T>   generic.
     * @param filter you can filter by a condition
     */
    public static<T> void travelCollection(Collection<T> list, TravelCollection<T> cb, TravelCollectionFilter<T> filter) {
        if (isEmpty(list)) {
            return;
        }


        for (T i : list) {
            // As with maps, a rejected element ends the traversal.
            if (filter != null){
                if (!filter.filter(i)){
                    break;
                }
            }
            if (cb != null){
                cb.onTravel(i);
            }
        }
    }


    public static<K, V> void travelMapByIterator(Map<K, V> map, TravelMapByIterator<K, V> cb) {
        if (isEmpty(map)) {
            return;
        }
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            if (cb != null) {
                // The live iterator is passed so the callback can remove() the current entry.
                // Calling next() inside the callback would skip entries.
                cb.onTravel(iterator, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * traverse collection by iterator.
     *
     * @param list list.
     * @param cb   callback.
     * @param <T>  generic.
     */
    public static<T> void travelCollectionByIterator(Collection<T> list, TravelCollectionByIterator<T> cb) {
        if (isEmpty(list)) {
            return;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            final T i = iterator.next();
            if (cb != null) {
                // The callback may remove() the current element through the iterator but should
                // not advance it.
                cb.onTravel(iterator, i);
            }
        }
    }

    /**
     * if the collection is empty
     */
    public static boolean isEmpty(Collection list) {
        // Null counts as empty.
        return list == null || list.size() <= 0;
    }

    /**
     * if the map is empty.
     */
    public static boolean isEmpty(Map map) {
        return map == null || map.size() <= 0;
    }

    /**
     * 1.md5
     * 2.sha-1
     */
    public static String Encryption(byte[] pwd, String encodeWay) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            // encodeWay is a MessageDigest algorithm name such as "MD5" or "SHA-1". An unknown
            // name or a null input gives an empty string.
            MessageDigest digest = MessageDigest.getInstance(encodeWay);
            digest.reset();
            digest.update(pwd);
            byte[] byteDigest = digest.digest();
            for (int i = 0; i < byteDigest.length; i++) {
                // 0xFF & reads the byte as unsigned, and a single hex digit gets a leading 0. That
                // gives two lowercase chars per byte: 32 for MD5 and 40 for SHA-1.
                if (Integer.toHexString(0xFF & byteDigest[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteDigest[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteDigest[i]));
                }
            }
            return md5StrBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * md5 key
     */
    public static String GetHashKey(String str) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android, so keys
            // depend on that encoding.
            mDigest.update(str.getBytes());
            cacheKey = BytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the key falls back to the decimal String.hashCode, which differs in
            // format and length from the hex digest.
            cacheKey = String.valueOf(str.hashCode());
        }
        return cacheKey;
    }

    /**
     * bytes to hex string
     */
    public static String BytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking keeps negative bytes to two digits: (byte) -1 gives "ff", not "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * show thread info.
     *
     * @param tag log tag.
     */
    public static void ShowThreadInfo(String tag) {
        Log.i(tag, "Cur Thread info : " + Thread.currentThread().getName());
    }


    /**
     * get thread info.
     *
     * @return current thread name.
     */
    public static String GetThreadInfo() {
        return Thread.currentThread().getName();
    }

    /**
     * close closeable.
     *
     * @param Closeable closeable to close.
     */
    public static void Close(Closeable Closeable) {
        try {
            if (Closeable != null) {
                Closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * returns the Euclidean distance.
     *
     * @param x1 point 1's x.
     * @param y1 point 1's y.
     * @param x2 point 2's x.
     * @param y2 point 2's y.
     */
    public static double getDistanceBetweenPoint(float x1, float y1, float x2, float y2) {
        double x1x2 = Math.abs(x1 - x2);
        double y1y2 = Math.abs(y1 - y2);
        // Squaring makes the abs irrelevant to the result; (0,0) to (3,4) gives 5.0.
        return Math.sqrt(x1x2 * x1x2 + y1y2 * y1y2);
    }

    /**
     * returns the rotation angle from point 1 to point 2, in degrees.
     *
     * @param x1 point 1's x.
     * @param y1 point 1's y.
     * @param x2 point 2's x.
     * @param y2 point 2's y.
     * @return  angle.
     */
    public static int getRotationBetweenPoint(float x1, float y1, float x2, float y2) {
        double k1 = 0;
        double k2 = (double) (y2 - y1) / (x2 - x1);
        double k = Math.atan((Math.abs(k2 - k1) / (k1 * k2 + 1))) / Math.PI;
        double degree_hd = k * 180;
        double degree;
        // On the axes, 0 points toward smaller y, 90 toward larger x, 180 toward larger y and 270
        // toward smaller x. Identical points give 0.
        if (x2 > x1 && y2 < y1) {
            degree = 90 - degree_hd;
        } else if (x2 > x1 && y2 > y1) {
            degree = 90 + degree_hd;
        } else if (x2 < x1 && y2 > y1) {
            degree = 270 - degree_hd;
        } else if (x2 < x1 && y2 < y1) {
            degree = 270 + degree_hd;
        } else if (x2 == x1 && y2 < y1) {
            degree = 0;
        } else if (x2 == x1 && y2 > y1) {
            degree = 180;
        } else if (y2 == y1 && x2 < x1) {
            degree = 270;
        } else if (y2 == y1 && x2 > x1) {
            degree = 90;
        } else {
            degree = 0;
        }
        // The cast truncates the fraction toward zero.
        return (int) degree;
    }

    /**
     * encode the text to url.
     *
     * @param url url to encode.
     * @return return url after url_encode.
     */
    public static String urlEncode(String url) {
        // Null and empty both give an empty string, so null does not come back as null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // Form encoding: spaces become "+" and "/" becomes "%2F", so "a b/c" gives "a+b%2Fc".
            // UTF-8 is always supported, so the catch is not reached.
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    /**
     * encode url twice.
     *
     * @param url url to encode.
     * @return return url after url_encode.
     */
    public static String urlEncodeTwice(String url) {
        // The second pass encodes the output of the first: "a b" gives "a+b", then "a%2Bb".
        // urlDecodeTwice reverses this.
        return urlEncode(urlEncode(url));
    }

    /**
     * decode url twice.
     *
     * @param url url to decode.
     * @return return url after url_decode.
     */
    public static String urlDecodeTwice(String url) {
        return urlDecode(urlDecode(url));
    }

    /**
     * decode url.
     *
     * @param url url to decode.
     * @return return url after url_decode.
     */
    public static String urlDecode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    /**
     * Stays null until setIsSimplified or getLanguage runs. Before that, isSimplified() unboxes
     * null and throws NullPointerException.
     */
    private static Boolean isSimplified;

    public static boolean isSimplified(){
        return isSimplified;
    }

    public static void setIsSimplified(Context context){
        getLanguage(context);
    }

    public static void getLanguage(Context context) {
        Locale systemLocal = context.getResources().getConfiguration().locale;

        if (TextUtils.equals(systemLocal.getLanguage(), "zh")) {
            // 用语言标签区分繁简
            if (systemLocal.toLanguageTag().contains("zh-Hans")) {
                isSimplified = true;
            } else if (systemLocal.toLanguageTag().contains("zh-Hant")) {
                isSimplified = false;
            } else {
                // 语言标签无法区分繁简时，按国家区分，只有CN为简体
                String country = systemLocal.getCountry();
                // Only CN counts as simplified here: zh-CN gives true, while zh-TW, zh-HK or zh
                // with no country give false.
                switch (country) {
                    case "CN":
                        isSimplified = true;
                        break;
                    default:
                        isSimplified = false;
                        break;
                }
            }
        } else {
            // Any non-Chinese locale counts as simplified.
            isSimplified = true;
        }
    }

}
