/*
 * Carries one color string for a background color action.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * 背景色
 */
public class JSActionBackColor implements Keepable {
    public String color;
}
