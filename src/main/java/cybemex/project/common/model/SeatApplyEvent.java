package cybemex.project.common.model;

/**
 * A seat application changed: content is the notice to show, position the seat (0 when none)
 * and icon the applicant's picture.
 */
public class SeatApplyEvent {
    public String content;
    public int position;
    public String icon;
}
