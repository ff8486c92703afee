/*
 * Shows who received one red packet in a full-screen list, with the sender's name and how many of
 * its shares have been claimed. The constructor builds the views and at once requests the packet's
 * details; the response fills the header text and a RedPacketInfoAdapter. Tapping a recipient
 * passes their user id to the profile action, and the back button replaces this dialog with a
 * fresh history dialog.
 */
package cybemex.redpacket.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybemex.redpacket.R;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.Utils;
import cybemex.redpacket.IRedPacketContext;
import cybemex.redpacket.RedPacketApiManager;
import cybemex.redpacket.adapter.RedPacketInfoAdapter;

public class RedPacketInfoDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "RedPacketInfoDialog";

    private Context mContext;

    private IRedPacketContext mRedPacketContext;

    private Action<String> openProfile;

    private String mPacketId;

    private RedPacketInfoAdapter mRedPacketInfoAdapter;

    private View mBack;

    private View mClose;

    public RedPacketInfoDialog(Context context, String packetId, IRedPacketContext redPacketContext, Action<String> openProfile) {
        // openProfile is assigned after the chained constructor has built the views; the item
        // listener reads the field only when tapped, so it sees this value.
        this(context, R.style.DarkDialog, packetId, redPacketContext);
        this.openProfile = openProfile;
    }

    private RedPacketInfoDialog(Context context, int themeResId, String packetId, IRedPacketContext redPacketContext) {
        super(context, themeResId);
        mContext = context;
        mPacketId = packetId;
        mRedPacketContext = redPacketContext;
        initData();
        initListeners();
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_redpacket_info, null);
        ListView listView = (ListView) view.findViewById(R.id.info_list);
        mRedPacketInfoAdapter = new RedPacketInfoAdapter(mContext);
        mClose = view.findViewById(R.id.red_packet_close);
        mBack = view.findViewById(R.id.red_packet_back);
        listView.setAdapter(mRedPacketInfoAdapter);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        Utils.setWindowStatusBarColor(this, R.color.color_00000000);
        final TextView title = (TextView) view.findViewById(R.id.red_packet_info_title);
        final TextView name = (TextView) view.findViewById(R.id.red_packet_info_name);
        final TextView info_title = (TextView) view.findViewById(R.id.red_packet_info);
        final TextView tip = (TextView) view.findViewById(R.id.tip);
        // When the given packet id is null or empty, the id held by the room context is used
        // instead.
        RedPacketApiManager.getRedPacketInfoList(TextUtils.isEmpty(mPacketId) ? mRedPacketContext.getRedPacketId() : mPacketId, (redPacketInfoBean, e) -> {
            runSafely(() -> {
                if (e == null && redPacketInfoBean != null) {
                    tip.setVisibility(View.GONE);
                    name.setText(redPacketInfoBean.sender.name);
                    title.setText(R.string.str_red_packet);
                    // The claimed count is count minus left; for a packet of 10 shares with 3
                    // left, the text is formatted with 7 and 10.
                    info_title.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_number_receive), redPacketInfoBean.count - redPacketInfoBean.left, redPacketInfoBean.count));
                    // The room config's show-robot flag is passed to the adapter along with the
                    // data.
                    mRedPacketInfoAdapter.update(redPacketInfoBean, mRedPacketContext.getRedPacketConfig().isShowRobot());
                } else {
                    // The tip stays visible and shows the load error text instead of the list
                    // header.
                    tip.setText(R.string.webview_error_load);
                }
            });
        });
    }

    private void initListeners() {
        mRedPacketInfoAdapter.setItemClickedListener((userId) -> {
            // openProfile can be null when the caller supplies none; taps on recipients then do
            // nothing.
            if (openProfile != null) {
                openProfile.func(userId);
            }
        });
        mClose.setOnClickListener(v -> {
            dismiss();
        });
        mBack.setOnClickListener(v -> {
            // The new history dialog loads its own first page, so the user returns to page 1, not
            // to the scroll position they left.
            RedPacketHistoryDialog redPacketHistoryDialog = new RedPacketHistoryDialog(mContext, mRedPacketContext, openProfile);
            redPacketHistoryDialog.show();
            dismiss();
        });
    }

    @Override
    protected void release() {
        // Only the adapter reference is cleared here; the view fields and the callbacks set in
        // initListeners are left as they are.
        mRedPacketInfoAdapter = null;
    }

    @Override
    public void destroy() {

    }
}
