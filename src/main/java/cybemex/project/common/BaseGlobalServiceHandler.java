package cybemex.project.common;

/**
 * A handler of global socket messages that can send back through the service it is given; the
 * service is let go on destroy.
 */
public abstract class BaseGlobalServiceHandler implements IGlobalServiceHandler {

    protected IGlobalService mGlobalService;

    public BaseGlobalServiceHandler(IGlobalService service) {
        this.mGlobalService = service;
    }

    @Override
    public void destroy() {
        mGlobalService = null;
    }
}
