// Test code: base classes that start the stand-in servers once per test class and point the app at them.
package standin;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.api.ApiServer;
import standin.parse.ParseServer;

public final class StandIns {
    private StandIns() {
    }

    /** The API stand-in (api), with the app's URL settings pointed at it. */
    public abstract static class Api {
        protected static ApiServer api;

        @BeforeClass
        public static void startApiServer() throws Exception {
            api = new ApiServer();
            api.start();
            api.useForApp();
        }

        @AfterClass
        public static void stopApiServer() {
            api.stop();
        }
    }

    /** The Parse stand-in (parse); App.onCreate reads its URL from reader.parse.url. */
    public abstract static class Parse {
        protected static ParseServer parse;

        @BeforeClass
        public static void startParseServer() throws Exception {
            parse = startParse();
        }

        @AfterClass
        public static void stopParseServer() {
            parse.stop();
        }

        /**
         * Shared by Parse and Both, so both set up the Parse server and the system property the
         * same way.
         */
        static ParseServer startParse() throws IOException {
            ParseServer server = new ParseServer();
            // The String that start() returns is stored as reader.parse.url. It is set in
            // @BeforeClass, so it is in place before any test method of the class runs.
            System.setProperty("reader.parse.url", server.start());
            return server;
        }
    }

    /** Both, the API's config naming the Parse stand-in as the app's Parse server. */
    public abstract static class Both extends Api {
        /**
         * This is a separate field from Parse.parse, because Both extends Api and not Parse.
         */
        protected static ParseServer parse;

        /**
         * JUnit runs the inherited Api.startApiServer before this method, so api is already
         * started when its config is given the Parse base URL.
         */
        @BeforeClass
        public static void startParseServer() throws Exception {
            parse = Parse.startParse();
            api.setParseServerEndpoint(parse.getBaseUrl());
        }

        /**
         * JUnit runs this before the inherited stopApiServer, so the Parse server stops first.
         */
        @AfterClass
        public static void stopParseServer() {
            parse.stop();
        }
    }
}
