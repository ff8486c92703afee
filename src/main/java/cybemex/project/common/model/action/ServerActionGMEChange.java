/*
 * Adds nothing to ServerActionOliveChange; only the class name differs.
 */
package cybemex.project.common.model.action;

public class ServerActionGMEChange extends ServerActionOliveChange {
}
