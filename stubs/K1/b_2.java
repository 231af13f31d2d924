package K1;

/**
 * Stand-in for the Singular SDK configuration (com.singular.sdk.SingularConfig): keeps the values
 * it is given.
 */
public class b_2 {
    final String apiKey;
    final String secret;
    String customUserId;
    boolean loggingEnabled;
    int logLevel;

    public b_2(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public void b(String customUserId) {
        this.customUserId = customUserId;
    }

    public void d() {
        this.loggingEnabled = true;
    }

    public void c(int logLevel) {
        this.logLevel = logLevel;
    }
}
