/*
 * Stub card service registered with ARouter under the card-service path. init only logs, IsCard
 * returns false for any input, getCardName returns an empty string whether or not the character is
 * empty, and getCardBgResource returns -1.
 */
package cybemex.project.common.service.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

import cybemex.project.common.service.IWereWolfCardService;

@Route(path = IWereWolfCardService.PATH)
public class WereWolfCardServiceImpl implements IWereWolfCardService {
    private static final String TAG = "WereWolfCardServiceImpl";

    @Override
    public void init(Context context) {
        Log.i(TAG, "init: ");
    }

    @Override
    public boolean IsCard(String character) {
        return false;
    }

    @Override
    public String getCardName(String character) {
        String name = "";
        if (TextUtils.isEmpty(character)) {

        }
        return name;
    }

    @Override
    public int getCardBgResource(String character) {
        // Every character gets -1 here, so a caller never receives a drawable resource id from
        // this service.
        return -1;
    }
}
