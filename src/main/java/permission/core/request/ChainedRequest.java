/*
 * Request for several permissions that keeps its builder, the permission array and a list
 * listener, all set through chained setters.
 */
package permission.core.request;

import permission.core.callback.ListPermissionListener;

public abstract class ChainedRequest<T extends RequestBuilder>
        extends BasePermissionRequest {

    public T builder;
    public String[] permissions;
    public ListPermissionListener listener;

    public ChainedRequest(T builder) {
        // Takes the context from the builder, so the builder must return a usable context before
        // this constructor runs.
        super(builder.getContext());
        this.builder = builder;
    }

    /**
     * Both setters return the raw ChainedRequest type, so calls can be chained on it.
     */
    public ChainedRequest setListener(ListPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public ChainedRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }
}
