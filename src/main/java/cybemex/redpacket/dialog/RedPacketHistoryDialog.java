/*
 * Shows a full-screen list of the room's red packet history, loaded 20 entries per page from
 * RedPacketApiManager into a RedPacketHistoryAdapter. The constructor inflates the layout and
 * requests page 1. That response fills the adapter and only then attaches the scroll listener that
 * fetches later pages. The send and word buttons open other red packet dialogs, and a status click
 * may open one packet's details. All three then dismiss this dialog, passing on the same room
 * context and profile action.
 */
package cybemex.redpacket.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.cybemex.redpacket.R;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.Utils;
import cybemex.redpacket.IRedPacketContext;
import cybemex.redpacket.RedPacketApiManager;
import cybemex.redpacket.adapter.RedPacketHistoryAdapter;

public class RedPacketHistoryDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "RedPacketHistoryDialog";

    private Context mContext;

    private Action<String> openProfile;

    private IRedPacketContext mRedPacketContext;

    private RedPacketHistoryAdapter mRedPacketHistoryAdapter;

    private View mSendRedPacket;

    private View mSendRedPacketWord;

    private View mClose;

    /**
     * Last page number merged into the adapter; it starts at 1 because the constructor's request
     * fetches page 1.
     */
    private int mHistoryItemPage = 1;

    private ListView mListView;

    /**
     * Set while a next-page request is in flight, so repeated idle scroll events at the bottom do
     * not send duplicate requests.
     */
    private boolean mLoadingHistoryPage;

    public RedPacketHistoryDialog(Context context, IRedPacketContext redPacketContext, Action<String> openProfile) {
        // The chained constructor builds the views and starts loading before openProfile is set
        // here; the click listeners read the field only when clicked, so they still see this
        // value.
        this(context, redPacketContext, R.style.DarkDialog);
        this.openProfile = openProfile;
    }

    private RedPacketHistoryDialog(Context context, IRedPacketContext redPacketContext, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mRedPacketContext = redPacketContext;
        initData();
        initListeners();
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_redpacket_history, null);
        mListView = (ListView) view.findViewById(R.id.history_list);
        mSendRedPacket = view.findViewById(R.id.red_packet_send);
        mSendRedPacketWord = view.findViewById(R.id.red_packet_word);
        mClose = view.findViewById(R.id.red_packet_close);
        mRedPacketHistoryAdapter = new RedPacketHistoryAdapter(mContext);
        mListView.setAdapter(mRedPacketHistoryAdapter);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        Utils.setWindowStatusBarColor(this, R.color.color_00000000);
        final TextView tip = (TextView) view.findViewById(R.id.tip);

        // Requests page 1, with a page size of 20, for the current room and the room enter time
        // the context reports. On failure the tip view stays visible and shows the load error
        // text.
        RedPacketApiManager.getRedPacketHistoryList(mRedPacketContext.getRedPacketRoomId(), mRedPacketContext.getRedPacketRoomEnterTime(), 1, 20, (redPacketListBean, e) -> {
            runSafely(() -> {
                if (e == null && redPacketListBean != null) {
                    tip.setVisibility(View.GONE);
                    mRedPacketHistoryAdapter.update(redPacketListBean);
                    // The scroll listener is attached only after a successful first page and keeps
                    // that response's total page count. If page 1 fails, no later page is ever
                    // requested.
                    initRedpacketHistoryListeners(mListView, redPacketListBean.pages);
                } else {
                    tip.setText(R.string.webview_error_load);
                }
            });
        });
    }

    private void initListeners() {
        mClose.setOnClickListener(v -> {
            dismiss();
        });
        mSendRedPacket.setOnClickListener(v -> {
            RedPacketDialog redPacketDialog = new RedPacketDialog(mContext, mRedPacketContext, openProfile);
            redPacketDialog.show();
            dismiss();
        });
        mSendRedPacketWord.setOnClickListener(v -> {
            RedPacketWordDialog dialog = new RedPacketWordDialog(mContext, mRedPacketContext, openProfile);
            dialog.show();
            dismiss();
        });
        // The info dialog opens only when an id is given and the packet is not withdrawn, but the
        // history dialog is dismissed in every case.
        mRedPacketHistoryAdapter.setPacketStatusClickListener((packetId, withdrawed) -> {
            if (packetId != null && !withdrawed) {
                RedPacketInfoDialog dialog = new RedPacketInfoDialog(mContext, packetId._id, mRedPacketContext, openProfile);
                dialog.show();
            }
            dismiss();
        });
    }

    // Loads the next page once scrolling stops at the last item
    private void initRedpacketHistoryListeners(ListView listView, int pages) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Paging is checked only when scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE && mRedPacketHistoryAdapter != null) {
                    if (listView == null) {
                        return;
                    }
                    // The position check requires the adapter's final row to be visible. Example:
                    // with pages 3, reaching the last row asks for page 2; once page 3 has loaded,
                    // 3 < 3 fails and no more requests are made.
                    if (!mLoadingHistoryPage && mHistoryItemPage < pages && listView.getLastVisiblePosition() == mRedPacketHistoryAdapter.getCount() - 1) {
                        mLoadingHistoryPage = true;
                        RedPacketApiManager.getRedPacketHistoryList(mRedPacketContext.getRedPacketRoomId(),
                                mRedPacketContext.getRedPacketRoomEnterTime(),
                                mHistoryItemPage + 1,
                                20,
                                (redPacketListBean, e) -> {
                                    runSafely(() -> {
                                        // Cleared before the error check, so after a failed
                                        // request scrolling to the bottom again retries the same
                                        // page.
                                        mLoadingHistoryPage = false;
                                        if (e == null) {
                                            mRedPacketHistoryAdapter.add(redPacketListBean);
                                            // The page number comes from the response rather than
                                            // a local increment.
                                            mHistoryItemPage = redPacketListBean.page;
                                            PLog.d(TAG, "packet history list page after scroll to bottom is " + mHistoryItemPage);
                                        } else {
                                            ToastToolKit.showShort(e.getMessage());
                                        }
                                    });
                                });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void release() {

    }

    @Override
    public void destroy() {

    }
}
