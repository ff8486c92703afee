package cybemex.project.common.reporter;

import com.mirezo.action.Keepable;

/**
 * An event a web page asks the app to report, by its code.
 */
public class ApplicationReporterResult implements Keepable {
    public String adjustCode;
}
