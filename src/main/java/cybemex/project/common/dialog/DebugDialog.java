/*
 * Debug console dialog that lists server messages, server responses and outgoing game messages,
 * with a live text filter. It builds on BaseGameSelectDialog. The dialog shows itself with no
 * countdown when a DeveloperShowDebugEvent arrives on the RxToolKit bus. The adapter subscribes to
 * the three message events and appends each one to a full log. Searching fills a separate filtered
 * list and switches which list backs the ListView. destroy must be called to remove both the
 * dialog's and the adapter's bus subscriptions.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.R;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.event.DebugEvent;
import cybemex.project.common.model.GameEvent;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.utils.Utils;

public class DebugDialog extends BaseGameSelectDialog {
    private ListView listView = null;
    private EditText debugSearch = null;
    private DebugListViewItemAdapter adapter = null;

    public DebugDialog(Context context) {
        super(context);
        setTitle("控制台");
        setButtonType(1);
        View layoutView = View.inflate(context, R.layout.layout_debugdialog, null);
        listView = (ListView) layoutView.findViewById(R.id.debug_list);
        debugSearch = (EditText) layoutView.findViewById(R.id.debug_search);
        adapter = new DebugListViewItemAdapter(context);
        listView.setAdapter(adapter);
        setCustomView(layoutView);
        // The dialog's single button only closes the console. The collected log is kept for the
        // next time it is shown.
        setOnlyButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugDialog.this.dismiss();
            }
        });
        // The console content is fixed at 250x350dp whatever its contents.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = ScreenUtils.dip2px(250);
        params.height = ScreenUtils.dip2px(350);
        layoutView.setLayoutParams(params);
        debugSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter runs again on every keystroke against the full log.
                adapter.search(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        initListener();
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
        RxToolKit.UnRegister(this);
    }

    private void initListener() {
        RxToolKit.Build(this, DebugEvent.DeveloperShowDebugEvent.class)
                .action(action -> {
                    // A count of 0 shows the console with the countdown label hidden and no
                    // automatic dismiss.
                    showDialog(0);
                })
                .register();
    }

    public static class DebugListViewItemAdapter extends BaseAdapter {
        private Context context = null;
        /**
         * Points to either allMessage or searchMessage, not to a copy, so changes to the backing
         * list show up after notifyDataSetChanged.
         */
        private List<String> curMessages = null;
        private List<String> searchMessage = new ArrayList<>();
        private List<String> allMessage = new ArrayList<>();


        public DebugListViewItemAdapter(Context context) {
            // curMessages is set before the subscriptions are registered, so getCount never sees
            // null.
            setCurMessageList(allMessage);
            this.context = context;
            initListener();
        }

        /**
         * The match is a plain case-sensitive substring test. Messages that arrive later go only
         * into allMessage, so a filtered view shows them only after the next search call.
         */
        public void search(String messageTag) {
            searchMessage.clear();
            if (TextUtils.isEmpty(messageTag)) {
                setCurMessageList(allMessage);
            } else {
                for (String item : allMessage) {
                    if (item.contains(messageTag)) {
                        searchMessage.add(item);
                    }
                }
                setCurMessageList(searchMessage);
            }
        }

        public void setCurMessageList(List<String> curMessageList) {
            this.curMessages = curMessageList;
            notifyDataSetChanged();
        }


        private void clearCurMessageList() {
            // Clears both the full and the filtered list, whichever one is current.
            allMessage.clear();
            searchMessage.clear();
            notifyDataSetChanged();
        }

        private void addMessage(String message) {
            // Each entry is the current time on its own line, followed by the message text.
            String nowTime = Utils.getCurTime() + "\n";
            allMessage.add(nowTime + message);
            notifyDataSetChanged();
        }

        private void initListener() {
            RxToolKit.Build(this, ServerMessageEvent.class)
                    .action(action -> {
                        if (action != null) {
                            // A server message of type "start" clears the log first, so each
                            // session's log begins with that start message.
                            if (TextUtils.equals(action.type, "start")) {
                                clearCurMessageList();
                            }
                            addMessage(action.toString());
                        }
                    })
                    .register();
            RxToolKit.Build(this, ServerResponseEvent.class)
                    .action(action -> {
                        if (action != null) {
                            addMessage(action.toString());
                        }
                    })
                    .register();
            RxToolKit.Build(this, GameEvent.SendMessageEvent.class)
                    .action(action -> {
                        if (action != null) {
                            addMessage(action.getMessage());
                        }
                    })
                    .register();
        }

        /**
         * Unsubscribing happens before clearing, so later events stop adding entries after
         * destroy.
         */
        public void destroy() {
            RxToolKit.UnRegister(this);
            searchMessage.clear();
            allMessage.clear();
        }

        @Override
        public int getCount() {
            return curMessages.size();
        }

        @Override
        public String getItem(int i) {
            return curMessages.get(i);
        }


        @Override
        public long getItemId(int i) {
            // The list position is used as the id, because entries have no stable identity of
            // their own.
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // The row view and its holder are created only when there is no recycled view.
            // Recycled rows reuse the holder stored in the tag.
            if (view == null) {
                view = View.inflate(context, R.layout.layout_debugdialog_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.debug_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(getItem(i));
            return view;
        }

        private static class ViewHolder {
            public TextView textView;
        }
    }

}
