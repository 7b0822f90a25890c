// Stand-in for the host server's weblogic.management.configuration.ServerMBean: the server's listen ports,
// read from the settings jetty.http.port / jetty.https.port (defaults 8080 / 8443).
package weblogic.management.configuration;

public class ServerMBean {
    public int getListenPort() {
        return Integer.getInteger("jetty.http.port", 8080);
    }

    public SSLMBean getSSL() {
        return new SSLMBean();
    }

    public static class SSLMBean {
        public int getListenPort() {
            return Integer.getInteger("jetty.https.port", 8443);
        }
    }
}
