/*
 * Carries a list of TitleView.TitleActionItem entries under rightComponents.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.view.TitleView;

public class JSActionTitleActions implements Keepable {
    public List<TitleView.TitleActionItem> rightComponents;
}
