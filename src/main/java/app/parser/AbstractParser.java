/*
 * Base parser that keeps the Request it serves and passes that request's tag to subclasses through
 * an overridable hook.
 */
package app.parser;

import app.request.Request;

import okhttp3.Response;

public abstract class AbstractParser<T> implements Parser<T> {

    private Request request;

    public final Request getRequest() {
        return this.request;
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
        // The hook runs only after the field is set, so a subclass may call getRequest from inside
        // onTagSet.
        onTagSet(request.getTag());
    }

    protected void onTagSet(String tag) {
    }

    protected void closeQuietly(Response response) {
        try {
            response.close();
        } catch (Exception ignored) {
        }
    }
}
