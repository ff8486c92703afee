/*
 * Describes one kind of text edit to a generic edit page. The page asks for colours, input limits,
 * a title and a hint, lets the implementation put text into the input, and hands the entered text
 * back on save. ColorDecor and EditDecor are immutable holders that get all their values in their
 * constructors.
 */
package cybemex.project.common.context;

import android.widget.EditText;

import com.mirezo.action.Destroyable;

/**
 * What RoomEditContentActivity edits: its colours, title, input limits, the starting text and what
 * saving does. onSaveListener gets the page as a Destroyable to close it.
 */
public interface IRoomEditContentContext {

    ColorDecor getColorDecor();

    EditDecor getEditDecor();

    String getTitle();

    String getInputHint();

    /**
     * Receives the page's EditText so the implementation can put the starting text into it.
     */
    void initInputText(EditText editText);

    void onSaveListener(String content, Destroyable destroyable);

    /**
     * All six values are final and set once. The ints are colour values; VoiceRoomTitleContext
     * builds them with Color.parseColor and Color.WHITE.
     */
    class ColorDecor {
        private final int toolBarColor;
        private final int contentBgColor;
        private final int backColor;
        private final int titleColor;
        private final int statusBarColor;
        /**
         * Passed through as given. VoiceRoomTitleContext sets it to false for its dark colours.
         */
        private final boolean themeLight;

        public ColorDecor(int toolBarColor, int contentBgColor, int backColor, int titleColor, int statusBarColor, boolean themeLight) {
            this.toolBarColor = toolBarColor;
            this.contentBgColor = contentBgColor;
            this.backColor = backColor;
            this.titleColor = titleColor;
            this.statusBarColor = statusBarColor;
            this.themeLight = themeLight;
        }

        public int getToolBarColor() {
            return toolBarColor;
        }

        public int getContentBgColor() {
            return contentBgColor;
        }

        public int getBackColor() {
            return backColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getStatusBarColor() {
            return statusBarColor;
        }

        public boolean isThemeLight() {
            return themeLight;
        }
    }

    /**
     * Holds the input length and the single-line flag as given. VoiceRoomTitleContext builds one
     * with 30 and true.
     */
    class EditDecor {
        private final int inputMaxLength;
        private final boolean singleLine;

        public EditDecor(int inputMaxLength, boolean singleLine) {
            this.inputMaxLength = inputMaxLength;
            this.singleLine = singleLine;
        }

        public int getInputMaxLength() {
            return inputMaxLength;
        }

        public boolean isSingleLine() {
            return singleLine;
        }
    }
}
