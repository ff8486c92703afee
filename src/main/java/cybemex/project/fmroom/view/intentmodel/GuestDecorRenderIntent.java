/*
 * Holds a decoration type string and a request flag that starts as true.
 */
package cybemex.project.fmroom.view.intentmodel;

public class GuestDecorRenderIntent {

    public String type;

    public boolean request = true;

}
