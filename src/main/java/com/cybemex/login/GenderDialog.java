/*
 * Shows a full-screen dialog where the user picks a gender. The choice is reported through
 * OnGenderListener, and then the dialog closes. The constructor inflates the binding before wiring
 * the click handlers, because the handlers are attached to views reached through binding.
 */
package com.cybemex.login;

import android.content.Context;

import com.cybemex.lib_tools.view.UIDecoration;
import com.cybemex.login.databinding.DialogGenderBinding;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.MessageUtils;

public class GenderDialog extends SafeDialog {

    public interface OnGenderListener {
        /**
         * The gender code is 2 for female and 1 for male, and it is passed along with the matching
         * localized label.
         */
        void onGender(int gender, String hint);
    }

    private DialogGenderBinding binding;

    private OnGenderListener listener;

    public GenderDialog(Context context) {
        super(context, R.style.DarkDialog);

        initView();

        initListener();
    }

    /**
     * The listener can be set after construction. If it is null, a pick just closes the dialog.
     */
    public void setGenderListener(OnGenderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void release() {

    }

    private void initListener() {

        // Closing from this button dismisses the dialog without calling the listener.
        binding.ivClose.setOnClickListener(v -> dismiss());

        // 小姐姐
        binding.genderFemale.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGender(2, MessageUtils.getString(R.string.sex_female));
            }
            dismiss();
        });

        // 小哥哥
        binding.genderMale.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGender(1, MessageUtils.getString(R.string.male));
            }
            dismiss();
        });

    }

    private void initView() {
        binding = DialogGenderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // This runs after setContentView, so the full-screen settings apply to the window that now
        // shows the inflated layout.
        UIDecoration.decorateWindowFullScreen(getWindow());
    }
}
