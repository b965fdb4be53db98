/*
 * Lazily created singleton whose createRequest returns a new HttpLoader, typed as BaseRequest, on
 * each call; getInstance is synchronized so concurrent first calls share one instance.
 */
package unnamed;

import java.util.Vector;

public class RequestFactory {
    private static RequestFactory instance = null;
    private Vector pending = null;

    private RequestFactory() {
    }

    public static synchronized RequestFactory getInstance() {
        if (instance == null) {
            instance = new RequestFactory();
        }
        return instance;
    }

    public BaseRequest createRequest(){
        return new HttpLoader();
    }
}
