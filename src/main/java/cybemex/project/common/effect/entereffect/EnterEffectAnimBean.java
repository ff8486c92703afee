/*
 * Animation settings for an enter effect: a main animation url, a list of repeat frames with
 * remote and local paths, colours, and text pieces with font size, shadow and offset. Anim,
 * ContentText, Shadow and Offset are inner classes, so building them directly needs an enclosing
 * instance; EnterEffectFrameBean is a static nested class and does not.
 */
package cybemex.project.common.effect.entereffect;

import com.mirezo.action.Keepable;

import java.util.List;

public class EnterEffectAnimBean implements Keepable {

    public Anim anim;
    //重复播放间隔时间(ms)
    public int repeatIFS;
    public List<EnterEffectFrameBean> repeatFrames;
    public int start;
    public String name_color;
    public String enter_color;
    public String shadow_color;
    public ContentText preText;
    public ContentText suffixText;
    public ContentText content_text;
    //名字Offset
    public int nameOffset;

    /**
     * The defaults are a 200 ms repeat interval, a start of 7, and empty colour strings instead of
     * null.
     */
    public EnterEffectAnimBean() {
        this.repeatIFS = 200;
        this.start = 7;
        this.name_color = "";
        this.enter_color = "";
        this.shadow_color = "";
    }

    public static class EnterEffectFrameBean implements Keepable {

        //远程地址
        public String remote;
        //本地Path
        public String local;

        /**
         * Both paths start as empty strings instead of null.
         */
        public EnterEffectFrameBean() {
            this.remote = "";
            this.local = "";
        }
    }

    public class Anim implements Keepable {
        public String remote;
        public String time;
    }

    public class ContentText implements Keepable {
        public float fontSize;
        public String text;
        public String text_tw;
        public String color;
        public Shadow shadow;
        public int offset;
    }

    public class Shadow implements Keepable {
        public String color;
        public Offset offset;
    }

    public class Offset implements Keepable {
        public float width;
        public float height;
    }

}
