package cybemex.project.common.reporter;

import com.mirezo.action.Keepable;

// SKELETON
public class ApplicationReporterResult implements Keepable {
}
