package h1;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseParams, under the names MyApp calls: b() newBuilder,
 * builder b(token) setPurchaseToken, a() build.
 */
public class a_2 {

    public final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {

        private String token;

        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
