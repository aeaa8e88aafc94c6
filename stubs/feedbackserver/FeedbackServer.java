// Stand-in for the feedback server at www.feedback.example, which can't be had here. It takes the
// app's feedback form over HTTPS on /feedback/feedback.php (its certificate and key are in
// feedback.p12 beside this file, password "feedback"), appends each feedback to a file as one line
// (packagename, email, versionsnummer, feedback, tab-separated) and answers with a short text.
// Start from the project's root: java -cp target/classes feedbackserver.FeedbackServer FILE [PORT]
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedbackServer {

    private static final char[] PASSWORD = "feedback".toCharArray();

    private final HttpsServer server;
    private final File file;

    public FeedbackServer(File file, int port) throws IOException, GeneralSecurityException {
        this.file = file;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/feedbackserver/feedback.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/feedback/feedback.php", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
        }
        String feedback = form.getOrDefault("feedback", "");
        if (!"POST".equals(exchange.getRequestMethod()) || feedback.trim().isEmpty()) {
            status = 400;
            answer = "Error: no feedback text.";
        } else {
            String line = String.join("\t", field(form, "packagename"), field(form, "email"),
                    field(form, "versionsnummer"), field(form, "feedback")) + "\n";
            Files.write(file.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer = "Thank you! Feedbacks received: " + Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** One field of the form, on one line: tabs and line breaks become spaces. */
    private static String field(Map<String, String> form, String name) {
        return form.getOrDefault(name, "").replaceAll("[\\t\\r\\n]", " ");
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        new FeedbackServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("Feedback stand-in listening on 127.0.0.1; feedbacks go to " + args[0]);
    }
}
