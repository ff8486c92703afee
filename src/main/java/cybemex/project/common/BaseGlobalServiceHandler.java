package cybemex.project.common;

// SKELETON
public abstract class BaseGlobalServiceHandler implements IGlobalServiceHandler {
}
