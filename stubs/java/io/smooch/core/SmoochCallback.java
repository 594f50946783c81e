// Stand-in for the Smooch chat SDK (not served; a chat service).
package io.smooch.core;

public interface SmoochCallback {
    void run(Response response);

    class Response {
        public final int status;

        public Response(int status) {
            this.status = status;
        }
    }
}
