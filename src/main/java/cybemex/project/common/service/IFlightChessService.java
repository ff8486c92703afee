/*
 * Declares a routable provider contract for starting a flight-chess room and setting up the
 * module. Callers look it up through the router by PATH.
 */
package cybemex.project.common.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import cybemex.project.common.model.EnterRoomResult;

public interface IFlightChessService extends IProvider {

    public static final String PATH = "/flightchess/service";

    public void launchFlightRoom(Context context, String userId, String token, EnterRoomResult result, String relName);

    public void init(Context context);

}
