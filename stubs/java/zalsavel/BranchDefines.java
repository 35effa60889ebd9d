// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): the API request paths.
package zalsavel;

public final class BranchDefines {
    private BranchDefines() {
    }

    public enum RequestPath {
        /**
         * Only GetURL is defined here; the library's RequestPath has many more.
         */
        GetURL("v1/url");

        public final String path;

        RequestPath(String path) {
            this.path = path;
        }
    }
}
