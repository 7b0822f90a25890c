package com.bea.portlet.adapter.scopedcontent;

/**
 * How the request attributes of scoped content are kept between its requests.
 */
public class PersistedRequestAttributes {

    /**
     * A named strategy; "session" unless another is set.
     */
    public static class Strategy implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private final String strategyName;

        public Strategy() {
            this("session");
        }

        public Strategy(String strategyName) {
            this.strategyName = strategyName;
        }

        public String getStrategyName() {
            return strategyName;
        }
    }
}
