/*
 * Declares a render view for guest decoration data that also exposes a select RenderIntent of
 * GuestDecorRenderIntent and takes a click listener for back.
 */
package cybemex.project.voice.view;

import android.view.View;

import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.architecture.RenderView;
import cybemex.project.fmroom.render.VoiceGuestDecorViewRenderData;
import cybemex.project.fmroom.view.intentmodel.GuestDecorRenderIntent;

public interface IVoiceGuestDecorView extends RenderView<VoiceGuestDecorViewRenderData> {

    RenderIntent<GuestDecorRenderIntent> renderSelectIntent();

    void backClickListener(View.OnClickListener listener);
}
