package cybemex.project.common.model;

/**
 * The user's couple relation changed; pages showing it load it again.
 */
public class RefreshCpInfo {
}
