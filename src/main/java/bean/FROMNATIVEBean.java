package bean;

import com.mirezo.action.Keepable;

/**
 * The initial route handed to Flutter: the page to open and its params.
 */
public class FROMNATIVEBean implements Keepable {
    public String route;
    public FlutterRouteBean params;
}
