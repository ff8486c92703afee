/*
 * Plain event payload classes passed between the animation components. They cover: wrappers around
 * EffectsTaskManager tasks, add and remove notices for remain tasks, a request to create a gift,
 * rebate or like animation, and marker events with no fields. CreateAnimationEvent works out its
 * own priority when it is built. AnimationViewGroup receives CreateAnimationEvent through
 * RxToolKit, refreshes its performance value and hands it to EffectsTaskManager.
 */
package cybemex.project.common.effect;

import android.content.Context;

import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.gifts.CustomGiftAnimPayload;

public class AnimationEvent {
    public static class AnimationTaskEvent{

        private EffectsTaskManager.Task mTask;

        public AnimationTaskEvent(EffectsTaskManager.Task task){
            mTask = task;
        }

        public EffectsTaskManager.Task getTask(){
            return mTask;
        }
    }

    public static class RemainAnimationTaskAddEvent{

        private EffectsTaskManager.RemainTask mRemainTask;

        public RemainAnimationTaskAddEvent(EffectsTaskManager.RemainTask remainTask){
            mRemainTask = remainTask;
        }

        public EffectsTaskManager.RemainTask getRemainTask(){
            return mRemainTask;
        }
    }

    public static class RemainAnimationTaskRemoveEvent{

        /**
         * The -1 default is never seen by readers, because the only constructor always overwrites
         * it with the given position.
         */
        private int position = -1;

        public RemainAnimationTaskRemoveEvent(int position){
            this.position = position;
        }

        public int getPosition(){
            return position;
        }

    }

    /**
     * The type field holds one of the int constants below; priority and performance are filled in
     * later rather than passed in.
     */
    public static class CreateAnimationEvent {
        public static final int GIFT = 0;
        public static final int REBATE = 1;
        public static final int LIKE = 2;
        public static final int WEREWOLF_LIKE = 3;
        public static final int GIFT_MORE = 4;


        public int type;
        public int priority;
        /**
         * The value 1 is only a default, since AnimationViewGroup's RxToolKit listener replaces it
         * with the current global performance before the event is queued.
         */
        public int performance = 1;
        public String rebate;
        public String rebateImg;

        public Context context;
        public CustomGiftAnim anim;
        public CustomGiftAnimPayload payload;
        public String fromType;

        public CreateAnimationEvent(int type, String fromType, Context context, CustomGiftAnim anim, CustomGiftAnimPayload payload, String rebateContent, String rebateUrl) {
            this.context = context;
            this.type = type;
            this.fromType = fromType;
            this.anim = anim;
            this.payload = payload;
            this.rebate = rebateContent;
            this.rebateImg = rebateUrl;
            // A null anim gets priority 0; otherwise the priority comes from
            // EffectsManager.GetGiftPriority for the anim's giftType, so it is fixed when the
            // event is built.
            this.priority = anim == null ? 0 : EffectsManager.GetGiftPriority(anim.giftType);
        }
    }

    /**
     * This class and ActionShow and ActionDismiss below carry no data, so their meaning comes from
     * their class alone.
     */
    public static class RemoveAllAnimationEvent {
    }

    public static class GiftAnimSwitchEvent {
        public int state;

        public GiftAnimSwitchEvent(int state) {
            this.state = state;
        }
    }

    public static class ActionShow {
    }

    public static class ActionDismiss {
    }
}
