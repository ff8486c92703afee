/*
 * Stacks two full-size effect layers, a game layer at the bottom and a console layer on top, and
 * hands both the same RoomEffectsContext so they read one set of room state. Three RxToolKit
 * events registered under this view's key feed that context with position data, room right and
 * room level. When the view leaves the window, the key's registrations are dropped and the context
 * and both layers are destroyed.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garteria.RxToolKit;

import cybemex.project.common.effect.event.RoomEffectEvent;

public class RoomEffectsViewGroup extends FrameLayout {

    //房间底层,游戏层
    private RoomEffectsGameViewGroup mRoomGameEffectsViewGroup;
    //房间顶层,控制台层(麦下)
    private RoomEffectsConsoleViewGroup mRoomEffectsConsoleViewGroup;

    /**
     * Registration key for every event subscribed in initListener; release passes it to UnRegister
     * so all of them are removed in one call.
     */
    private String mKey = "" + hashCode();

    /**
     * Field initializers run after the FrameLayout constructor returns, so getContext() is already
     * set here; the constructor body then binds this one context into both layers.
     */
    private RoomEffectsContext mRoomEffectsContext = new RoomEffectsContext(getContext());


    public RoomEffectsViewGroup(Context context) {
        this(context, null);
    }

    public RoomEffectsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomEffectsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mRoomGameEffectsViewGroup = new RoomEffectsGameViewGroup(context);
        this.mRoomGameEffectsViewGroup.bindEffectsContext(mRoomEffectsContext);
        addView(this.mRoomGameEffectsViewGroup,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        this.mRoomEffectsConsoleViewGroup = new RoomEffectsConsoleViewGroup(context);
        this.mRoomEffectsConsoleViewGroup.bindEffectsContext(mRoomEffectsContext);
        // FrameLayout draws children in the order they were added, so the console layer is added
        // second to sit above the game layer.
        addView(this.mRoomEffectsConsoleViewGroup,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        initListener();
    }

    public void initListener(){
        //上报位置数据信息
        RxToolKit.BuildFaster(mKey, RoomEffectEvent.UpdateEffectContextData.class).action(updateEffectContextData -> {
            mRoomEffectsContext.updatePositionData(
                    updateEffectContextData.mSelfPosition,
                    updateEffectContextData.mMasterPosition,
                    updateEffectContextData.mSelfIsAvailablePosition);
        }).register();
        RxToolKit.BuildFaster(mKey, RoomEffectEvent.UpdateRoomRightEvent.class)
                .action(updateRoomRightEvent -> mRoomEffectsContext.updateRoomRight(updateRoomRightEvent.getRight())).register();
        RxToolKit.BuildFaster(mKey, RoomEffectEvent.UpdateRoomLevel.class)
                .action(updateRoomLevel -> mRoomEffectsContext.updateRoomLevel(updateRoomLevel.mRoomLevel)).register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release(){
        RxToolKit.UnRegister(mKey);
        mRoomEffectsContext.destroy();
        mRoomGameEffectsViewGroup.destroy();
        mRoomEffectsConsoleViewGroup.destroy();
    }
}
