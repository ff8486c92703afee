/*
 * Shows a dialog for reporting another user: it loads the available report types from
 * ApiManager.getReportInfo into a three-column grid, lets the user pick one and type a reason,
 * then submits both through ApiManager.TipOff. The dialog and the grid's adapter share the
 * report-type list. The dialog keeps the chosen type in mReportType, and the adapter keeps the
 * highlighted index. Confirm only submits after the types have loaded; until then it asks the user
 * to choose a way.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.ToastToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.whisperroom.ReportInfo;

public class ReportDialog extends SafeDialog implements View.OnClickListener {
    private TextView mReportName;
    private EditText mReportEditText;
    private RecyclerView mRecyclerView;
    private View mConfirm;
    private View mCancel;

    private String mReportText = "";
    /**
     * Becomes true only once report types have arrived; onClick checks it to block submitting
     * before any type exists.
     */
    private boolean mHasChooseWay = false;
    private String toUserID;
    private String toUserName;
    /**
     * Type string sent with the report; it is set to the first loaded type and then to whichever
     * grid item is tapped.
     */
    private String mReportType = "";
    List<ReportInfo.ReportType> data = new ArrayList<>();
    SafeHandler safeHandler = new SafeHandler();
    ReportItemAdapter reportItemAdapter;

    public ReportDialog(Context context, String userID, String name) {
        super(context, R.style.DarkDialogAllowDismiss);
        setContentView(R.layout.layout_report_dialog);
        this.toUserID = userID;
        this.toUserName = name;
        mReportName = (TextView) findViewById(R.id.report_name);
        mReportName.setText(name);
        mReportEditText = (EditText) findViewById(R.id.report_detail_msg);
        mRecyclerView = (RecyclerView) findViewById(R.id.report_radiogroup);
        mConfirm = findViewById(R.id.confirm);
        mCancel = findViewById(R.id.cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        reportItemAdapter = new ReportItemAdapter(context, data);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(reportItemAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));

        //item click
        reportItemAdapter.setOnClickItemListener(position -> {
            safeHandler.post(() -> {
                reportItemAdapter.setMyPosition(position);
                mReportType = data.get(position).getType();
                reportItemAdapter.notifyDataSetChanged();
            });
        });


        // On failure nothing changes, so mHasChooseWay stays false and confirm keeps showing the
        // choose-a-way toast.
        ApiManager.getReportInfo(toUserID, "", (data, exception) -> {
            if (exception == null) {
                safeHandler.post(() -> {
                    mHasChooseWay = true;
                    this.data = data.getReport_types();
                    // Preselects the first type, which matches the adapter's default myPosition of
                    // 0, so the highlighted cell and the sent type agree.
                    mReportType = data.getReport_types().get(0).getType();
                    reportItemAdapter.setData(data.getReport_types());
                    //设置了第一个选中
                });
            }
        });

    }


    private void report(String type) {
        String reason = mReportEditText.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastToolKit.showShort(R.string.string_whisper_report_hint);
            return;
        }
        // Spaces are stripped before both the length check and sending, so "a b c" counts as 3
        // characters; a reason needs at least 15 non-space characters, otherwise the same hint
        // toast is shown.
        String content = reason.replace(" ", "");
        if (content.length() < 15) {
            ToastToolKit.showShort(R.string.string_whisper_report_hint);
            return;
        }
        ApiManager.TipOff(toUserID, type, content, (data, exception) -> {
            // The dialog is dismissed after either outcome; only the toast differs.
            runSafely(() -> {
                if (exception == null) {
                    ToastToolKit.showLong(MessageUtils.getString(R.string.game_report_success));
                    dismiss();
                } else {
                    ToastToolKit.showLong(MessageUtils.getString(R.string.game_report_fail));
                    dismiss();
                }
            });
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            if (mHasChooseWay) {
                this.report(this.mReportType);
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.report_please_choose_a_way));
            }
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    private String getReportType(int index) {

        return "";

    }


    @Override
    protected void release() {

    }
}
