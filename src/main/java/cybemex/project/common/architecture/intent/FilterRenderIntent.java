/*
 * Keeps a list of Filter callbacks added through observer, each paired with an empty observation
 * on the parent intent. filterValue asks every filter about a value and returns true only if all
 * accept it, and onInactive empties the list.
 */
package cybemex.project.common.architecture.intent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.architecture.action.Filter;

public class FilterRenderIntent<T> extends RenderIntent<T> {

    private List<Filter<T>> observers;

    public FilterRenderIntent() {
        observers = new ArrayList<>();
    }

    @Override
    @Deprecated
    public void setValue(T value) {
        super.setValue(value);
    }

    public boolean filterValue(T value) {
        boolean result = true;
        for (Filter<T> observer : observers) {
            // The non-short-circuit & keeps calling the remaining filters after one rejects; with
            // no filters the result stays true.
            result = result & observer.filter(value);
        }
        return result;
    }

    @Override
    protected void onActive() {
        super.onActive();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        observers.clear();
    }

    public void observer(LifecycleOwner owner, Filter<T> observer) {
        super.observe(owner, t -> {
        });
        observers.add(observer);
    }

    @Override
    @Deprecated
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, observer);
    }

    private static void test() {
    }


}
