package unnamed;

public abstract class ResponseListener {
    protected HttpRequest response = null;

    public ResponseListener() {
    }

    /**
     * State 1 delivers the body, 2 (failed) calls onFailure, and 3 (cancelled) calls onCancel. Any
     * other state calls none of them, yet the request is always cancelled afterwards.
     */
    public void dispatch(HttpRequest response) {
        this.response = response;
        if (response.getState() == 1) {
            this.onData(response.getBody());
        } else if (response.getState() == 2) {
            this.onFailure();
        } else if (response.getState() == 3) {
            this.onCancel();
        }
        RequestManager.getInstance().cancel(this.response);
    }

    public abstract void onData(byte[] data);

    public abstract void onFailure();

    public abstract void onCancel();
}
