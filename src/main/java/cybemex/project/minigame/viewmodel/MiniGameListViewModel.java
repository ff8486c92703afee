/*
 * Exposes the mini-game list request as LiveData: each call to getApiGameListLiveData starts a new
 * fetch through MiniGamesApiManager and posts the result or the error, wrapped together, into one
 * shared LiveData.
 */
package cybemex.project.minigame.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garteria.arch.ApiObservableData;
import com.garteria.arch.ArchMutableLiveData;

import cybemex.project.minigame.MiniGamesApiManager;
import cybemex.project.minigame.model.MiniGamesListResult;

public class MiniGameListViewModel extends ViewModel {

    private static final String TAG = "MiniGameListViewModel";
    private MutableLiveData<ApiObservableData<MiniGamesListResult>> mResultLiveData;

    /**
     * The LiveData is created once and reused, so repeated calls, even with a different isMain,
     * feed the same observers.
     */
    public MutableLiveData<ApiObservableData<MiniGamesListResult>> getApiGameListLiveData(boolean isMain) {
        if (mResultLiveData == null) {
            mResultLiveData = new ArchMutableLiveData<>();
        }
        MiniGamesApiManager.GetMiniGamesList(isMain,
                (result, ex) -> mResultLiveData.postValue(ApiObservableData.createApiObservableData(result, ex)));
        return mResultLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.i(TAG, "onCleared: ");
    }
}
