/*
 * Starts a local HTTP server with a fast and a slow endpoint, then boots a context from AppCtxInit
 * with http.* settings taking precedence, and exercises the RestTemplate bean named unLB. Two
 * concurrent calls must both parse the JSON body, and a call slower than the socket timeout must
 * fail with a SocketTimeoutException cause.
 */
package cn.lanvovo.framework.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

class AppCtxInitTest {

    /**
     * Delays the reply to simulate latency, then sends a fixed JSON body whose stores field is 2,
     * declared with its exact byte length.
     */
    private static void answerAfter(HttpExchange exchange, long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the reply is still sent.
            Thread.currentThread().interrupt();
        }
        byte[] body = "{\"stores\":2}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    void restTemplateUsesThePooledHttpClientWithItsTimeouts() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the two concurrent /stores requests be handled at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/stores", exchange -> answerAfter(exchange, 200));
        // 3000 ms exceeds the 1000 ms http.socketTimeout below, so this endpoint forces a read
        // timeout.
        server.createContext("/slow", exchange -> answerAfter(exchange, 3000));
        server.start();
        Map<String, Object> settings = new HashMap<>();
        settings.put("http.maxTotal", "10");
        settings.put("http.defaultMaxPerRoute", "5");
        settings.put("http.connectTimeout", "1000");
        settings.put("http.connectionRequestTimeout", "1000");
        settings.put("http.socketTimeout", "1000");
        settings.put("http.maxIdleTime", "1");
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // Adding the settings first, before refresh, makes them win over other property
            // sources when the beans are built.
            context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("http", settings));
            context.register(AppCtxInit.class);
            context.refresh();
            RestTemplate restTemplate = context.getBean("unLB", RestTemplate.class);
            String url = "http://127.0.0.1:" + server.getAddress().getPort();

            CompletableFuture<JSONObject> first = CompletableFuture.supplyAsync(() -> restTemplate.getForObject(url + "/stores", JSONObject.class));
            CompletableFuture<JSONObject> second = CompletableFuture.supplyAsync(() -> restTemplate.getForObject(url + "/stores", JSONObject.class));
            assertEquals(2, first.get().getIntValue("stores"), "plain http through the pool");
            assertEquals(2, second.get().getIntValue("stores"), "two calls at once");

            // The 10 second preemptive limit keeps the test from hanging if no timeout is applied;
            // with the timeout applied the call fails after about 1 s.
            ResourceAccessException late = assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> assertThrows(ResourceAccessException.class, () -> restTemplate.getForObject(url + "/slow", JSONObject.class)));
            assertTrue(late.getCause() instanceof SocketTimeoutException, "http.socketTimeout ends a slow call");
        } finally {
            // Stops at once so server threads do not outlive the test, even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
