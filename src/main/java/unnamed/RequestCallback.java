/*
 * Receives a request's result; request never passes anything in objs.
 */
package unnamed;

public interface RequestCallback {

    void onSuccess(String url, String data, Object... objs);

    void onFailure(String url, int state, String msg, Object... objs);
}
