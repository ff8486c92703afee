/*
 * Each user action is a RenderIntent that the presenter reads, and rendered state comes back
 * through RenderView as VoiceSettingRenderData. attach and detach bind the view to the hosting
 * activity.
 */
package cybemex.project.voice.view;

import android.app.Activity;

import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.architecture.RenderView;
import cybemex.project.voice.render.VoiceSettingRenderData;
import cybemex.project.voice.view.intentmodel.VoiceSettingBackgroundIntent;
import cybemex.project.voice.view.intentmodel.VoiceSettingSheetDialogItemClickIntent;
import cybemex.project.voice.view.intentmodel.VoiceSettingViewIntent;

/**
 * The room settings page: what the user does there, and the screen it works in.
 */
public interface IVoiceNewSettingView extends RenderView<VoiceSettingRenderData> {

    /**
     * VoiceNewSettingActivity fires this once from onCreate, with EmptyRenderIntent.EMPTY, to
     * start the first load.
     */
    RenderIntent<EmptyRenderIntent> initIntent();

    RenderIntent<VoiceSettingViewIntent> updateIntent();

    RenderIntent<Integer> clickIntent();

    RenderIntent<VoiceSettingSheetDialogItemClickIntent> clickDialogIntent();

    /**
     * Receives every activity result of the settings page, because the activity forwards them all.
     */
    RenderIntent<VoiceSettingBackgroundIntent> updateBackGround();

    RenderIntent<EmptyRenderIntent> updateFunctionFragment();

    void attach(Activity activity);

    void detach(Activity activity);
}
