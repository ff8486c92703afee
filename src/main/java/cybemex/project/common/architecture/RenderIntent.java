package cybemex.project.common.architecture;

import androidx.lifecycle.MutableLiveData;

import com.mirezo.action.Action;

/**
 * A user intent from a view: the view sets a value, the presenter observes it.
 */
public class RenderIntent<T> extends MutableLiveData<T> {

    /**
     * Changes the current value in place and sends it again.
     */
    public void refresh(Action<T> change) {
        T value = getValue();
        change.func(value);
        setValue(value);
    }
}
