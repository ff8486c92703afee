/*
 * Contract for a destroyable room title component. Title, title type, room id, password, online
 * count, master state and connection state are pushed in; title, title type and count are read
 * back. Click listeners are attached through the on...Clicked methods, three of which are
 * deprecated.
 */
package cybemex.project.voice.component;

import android.view.View;

import com.mirezo.action.Destroyable;

import cybemex.project.voice.handler.VoiceMessageBean;

public interface VoiceTitleViewComponent extends Destroyable {

    void displayData();

    void updateTitle(String title, String title_type);

    void updateMasterUI();

    void updateWifiState(boolean isAudioSocketConnected);

    void updateOnLineNumber(int onlineNumber);

    void handleServerEvent(VoiceMessageBean messageBean);

    String getTitle();

    String getTitleType();

    void setRoomId(String roomId);

    int getOnLineNumber();

    @Deprecated
    void onBackPressed(View.OnClickListener clickListener);

    @Deprecated
    void onOnLineNumberClicked(View.OnClickListener clickListener);

    @Deprecated
    void onSettingClicked(View.OnClickListener clickListener);

    void onShareClicked(View.OnClickListener clickListener);

    void setPassword(String password);


}
