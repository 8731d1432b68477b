/*
 * Subclass of HttpBasicAuthInterceptor that holds an Android Context; getInstance_ creates a new
 * instance per call, and rebind replaces the context and runs the empty init_ hook again.
 * intercept never reads the context.
 */
package net.elteto.android.mcmep.network.rest;

import android.content.Context;

public final class HttpBasicAuthInterceptor_
    extends HttpBasicAuthInterceptor
{

    private Context context_;

    private HttpBasicAuthInterceptor_(Context context) {
        this.context_ = context;
        init_();
    }

    public static HttpBasicAuthInterceptor_ getInstance_(Context context) {
        return new HttpBasicAuthInterceptor_(context);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }


    private void init_() {
    }

}
