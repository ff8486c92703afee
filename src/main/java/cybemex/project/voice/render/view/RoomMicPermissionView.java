/*
 * Builds a room admin and guest list screen from a container view and turns user actions into
 * values on four RenderIntent fields, which callers read through the getters. Taps on guest and
 * admin rows push the tapped item, and the search button or the keyboard search action push the
 * current query text. When the input becomes empty, EMPTY is pushed on the clear intent. render()
 * works the other way: it feeds either one user or a whole list into the adapter, depending on the
 * render subtype. When the keyboard hides, the input loses focus.
 */
package cybemex.project.voice.render.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.architecture.RenderView;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.utils.KeyBoardChangeListener;
import cybemex.project.common.view.RecycleViewDivider;
import cybemex.project.voice.adapter.VoiceRoomAdminListAdapter;
import cybemex.project.voice.render.model.RoomMicPermissionRender;

public class RoomMicPermissionView implements RenderView<RoomMicPermissionRender> {

    private RecyclerView recyclerView;
    /**
     * All four intents are created eagerly, so the getters never return null and callers can
     * subscribe before any user action.
     */
    private RenderIntent<EnterRoomResult.EnterRoomUserItem> selectGuestIntent = new RenderIntent<>();
    private RenderIntent<EnterRoomResult.EnterRoomUserItem> selectAdminIntent = new RenderIntent<>();
    private RenderIntent<String> searchIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> clearIntent = new RenderIntent<>();

    private EditText searchInput;
    private View search;
    private View searchClear;
    private View container;

    private VoiceRoomAdminListAdapter adapter;
    private KeyBoardChangeListener keyBoardChangeListener;

    public RoomMicPermissionView(View container) {
        this.container = container;
        recyclerView = container.findViewById(R.id.list_admin_list);
        searchInput = container.findViewById(R.id.search_input);
        search = container.findViewById(R.id.search);
        searchClear = container.findViewById(R.id.clear);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(container.getContext()));
        // With no item animator, adapter updates appear at once instead of animating changed rows.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecycleViewDivider(container.getContext(), 0));

        adapter = new VoiceRoomAdminListAdapter(container.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnGuestUserClickListener((item) -> {
            selectGuestIntent.setValue(item);
        });

        adapter.setOnAdminUserClickListener((item) -> {
            selectAdminIntent.setValue(item);
        });

        searchClear.setOnClickListener((view) -> {
            // Emptying the text goes through the TextWatcher below, so the clear button and
            // deleting by hand both hide this button and fire clearIntent.
            searchInput.setText("");
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, so clearIntent fires whenever the text reaches zero
                // length, for example after backspacing the last character, not only after a tap
                // on the clear button.
                if (!TextUtils.isEmpty(s)) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                    clearIntent.setValue(EmptyRenderIntent.EMPTY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.setOnClickListener((view) -> {
            // The raw text is sent with no trimming, so an empty or blank query is pushed as it
            // is.
            searchIntent.setValue(searchInput.getText().toString());
            InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is hidden only on this button path; the IME search action below
                // pushes the query but leaves the keyboard as it is.
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        });

        container.findViewById(R.id.search_container).setOnClickListener((v) -> {
            // focus the input and bring up the keyboard
            searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard state, so it shows the keyboard when it is
                // hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Returning false from onCreateActionMode cancels the selection action mode, so no copy or
        // paste menu appears; setLongClickable(false) below also blocks long presses.
        searchInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        searchInput.setLongClickable(false);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search action, and any other action returns false so the
            // default editor handling still applies.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                searchIntent.setValue(searchInput.getText().toString());
                return true;
            }
            return false;
        });

        keyBoardChangeListener = new KeyBoardChangeListener(this.container);
        keyBoardChangeListener.setKeyBoardListener((isShow, keyboardHeight) -> {
            // Clearing focus when the keyboard closes removes the cursor from the input.
            if (!isShow) {
                searchInput.clearFocus();
            }
        });
    }

    public RenderIntent<EnterRoomResult.EnterRoomUserItem> getSelectGuestIntent() {
        return selectGuestIntent;
    }

    public RenderIntent<EnterRoomResult.EnterRoomUserItem> getSelectAdminIntent() {
        return selectAdminIntent;
    }

    public RenderIntent<String> getSearchIntent() {
        return searchIntent;
    }

    public RenderIntent<EmptyRenderIntent> getClearIntent() {
        return clearIntent;
    }

    @Override
    public void render(RoomMicPermissionRender render) {
        // A RenderSelect passes a single user and a RenderUserList passes a list to the adapter's
        // update; any other subtype is ignored.
        if (render instanceof RoomMicPermissionRender.RenderSelect) {
            adapter.update(((RoomMicPermissionRender.RenderSelect) render).getUser());
        } else if (render instanceof RoomMicPermissionRender.RenderUserList) {
            adapter.update(((RoomMicPermissionRender.RenderUserList) render).getUsers());
        }
    }

}
