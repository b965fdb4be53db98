package unnamed;

public abstract class ResponseListener {
    protected HttpRequest response = null;

    public ResponseListener() {
    }

    /**
     * State 1 delivers the body, 2 calls onRedirect, and 3 calls onFailure. Any other state calls
     * none of them, yet the request is always cancelled afterwards.
     */
    public void dispatch(HttpRequest response) {
        this.response = response;
        if (response.getState() == 1) {
            this.onData(response.getBody());
        } else if (response.getState() == 2) {
            this.onRedirect();
        } else if (response.getState() == 3) {
            this.onFailure();
        }
        RequestManager.getInstance().cancel(this.response);
    }

    public abstract void onData(byte[] data);

    public abstract void onRedirect();

    public abstract void onFailure();
}
