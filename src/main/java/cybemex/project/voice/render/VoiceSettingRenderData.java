/*
 * Render messages for a voice settings screen, each a subclass of one RenderData type so a
 * consumer can branch on the concrete class. Each subclass keeps the values given to its
 * constructor and hands them back through getters.
 */
package cybemex.project.voice.render;

import java.util.List;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.voice.view.intentmodel.VoiceSettingBackgroundIntent;
import cybemex.project.voice.view.intentmodel.VoiceSettingViewIntent;

public class VoiceSettingRenderData implements RenderData {


    /**
     * Carries the full list of setting items.
     */
    public static class VoiceSettingInitRenderData extends VoiceSettingRenderData {
        private List<VoiceSettingViewIntent> data;

        public VoiceSettingInitRenderData(List<VoiceSettingViewIntent> data) {
            this.data = data;
        }

        public List<VoiceSettingViewIntent> getData() {
            return data;
        }
    }


    /**
     * Carries a single setting item to refresh.
     */
    public static class VoiceSettingUpdateRenderData extends VoiceSettingRenderData {
        private VoiceSettingViewIntent data;

        public VoiceSettingUpdateRenderData(VoiceSettingViewIntent data) {
            this.data = data;
        }

        public VoiceSettingViewIntent getData() {
            return data;
        }
    }

    /**
     * Pairs a resource id with the item names to show for a click.
     */
    public static class VoiceSettingClickRenderData extends VoiceSettingRenderData {
        private int resId;
        private List<String> sheetItemNames;

        public VoiceSettingClickRenderData(int resId, List<String> sheetItemNames) {
            this.resId = resId;
            this.sheetItemNames = sheetItemNames;
        }

        public int getResId() {
            return resId;
        }

        public List<String> getSheetItemNames() {
            return sheetItemNames;
        }
    }


    /**
     * Carries background data for the settings page.
     */
    public static class VoiceSettingUpdateBgRenderData extends VoiceSettingRenderData {

        private VoiceSettingBackgroundIntent data;

        public VoiceSettingUpdateBgRenderData(VoiceSettingBackgroundIntent data) {
            this.data = data;
        }

        public VoiceSettingBackgroundIntent getData() {
            return data;
        }
    }

    /**
     * Carries only a url string.
     */
    public static class VoiceSettingCountClickRenderData extends VoiceSettingRenderData {
        private String url;
        public VoiceSettingCountClickRenderData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }


    /**
     * Has no fields; receiving this type is the whole message.
     */
    public static class VoiceSettingUpdateFunctionFragmentRenderData extends VoiceSettingRenderData {

    }
}
