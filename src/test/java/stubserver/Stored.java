package stubserver;

import org.json.JSONObject;

import java.util.List;

/** What the replacement server stored where no screen of the app shows it (feedback, partner applications). */
public class Stored {
    public static List<JSONObject> feedback(StubServer server) {
        return server.state.feedback;
    }

    public static List<JSONObject> cooperations(StubServer server) {
        return server.state.cooperations;
    }
}
