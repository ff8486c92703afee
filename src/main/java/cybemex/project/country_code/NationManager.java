/*
 * Singleton that parses a raw JSON resource into a list of CountryCode groups once, on first use,
 * and then answers lookups by code string. getCodeInfo scans every group's CodeInfo entries and
 * returns the first whose code matches. The icon and name getters build on that lookup: one
 * decodes an asset PNG named after the code, the other returns the entry's name.
 */
package cybemex.project.country_code;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.R;
import com.mirezo.JSONFileToolKit;

import java.io.InputStream;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.tool.GsonParser;

public class NationManager {

    private NationManager() {
        parseNationBean();
    }

    public static NationManager getInstance() {
        return NationManager.InnerHolder.instance;
    }

    /**
     * Holder idiom: the instance, and with it the JSON parse, is created when getInstance first
     * touches this class, and JVM class initialization runs that only once.
     */
    public static class InnerHolder {
        private static final NationManager instance = new NationManager();
    }

    private List<CountryCode> countryCodes;

    /**
     * On any read or parse failure the exception is only printed and countryCodes stays null,
     * which getCodeInfo treats as no match.
     */
    private void parseNationBean() {
        try {
            String data = JSONFileToolKit.getDatafromInputStream(MainApplication.get().getResources().openRawResource(R.raw.cpp_chinese));
            countryCodes = GsonParser.parseToList(data, CountryCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }

    public Bitmap getNationIconByCode(String code) {
        CountryCode.CodeInfo codeInfo = getCodeInfo(code);
        if (codeInfo != null) {
            // A missing or undecodable asset is caught below and gives null, the same as an
            // unknown code.
            String fileName = "country_icon/" + codeInfo.getCode() + ".png";
            try (InputStream inputStream = MainApplication.get().getAssets().open(fileName)) {
                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getCountryNameByCode(String code) {
        CountryCode.CodeInfo codeInfo = getCodeInfo(code);
        if (codeInfo != null) {
            return codeInfo.getName();
        }
        // Gives an empty string, not null, for an empty or unknown code.
        return "";
    }

    public CountryCode.CodeInfo getCodeInfo(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        if (countryCodes != null && !countryCodes.isEmpty()) {
            for (CountryCode countryCode : countryCodes) {
                for (CountryCode.CodeInfo codeInfo : countryCode.getData()) {
                    if (TextUtils.equals(code, codeInfo.getCode())) {
                        return codeInfo;
                    }
                }
            }
        }
        return null;
    }
}
