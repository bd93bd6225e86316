/*
 * Builds the outgoing HTTP stack as Spring beans from http.* properties. A pooled connection
 * manager feeds a shared client builder that adds retries and default headers. That builder yields
 * the Apache client behind one request factory, which both RestTemplate beans wrap. Inside this
 * @Configuration class, calls between @Bean methods return the container's singletons, so the
 * evictor and the builder share the same pool and both templates share the same factory. The
 * load-balanced template resolves service names, while "unLB" is a new prototype on each lookup,
 * for plain URLs.
 */
package cn.lanvovo.framework.spring;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.IdleConnectionEvictor;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Configuration
public class AppCtxInit {

    /**
     * Pool limits and timeouts come from configuration. The three timeouts go to the request
     * factory in milliseconds, while the idle time is read in minutes by the evictor.
     */
    @Value("${http.maxTotal}")
    private int HTTP_MAX_TOTAL;
    @Value("${http.defaultMaxPerRoute}")
    private int HTTP_DEFAULT_MAX_PER_ROUTE;
    @Value("${http.connectTimeout}")
    private int HTTP_CONNECTION_TIMEOUT;
    @Value("${http.connectionRequestTimeout}")
    private int HTTP_CONNECTION_REQUEST_TIMEOUT;
    @Value("${http.socketTimeout}")
    private int HTTP_SOCKET_TIMEOUT;
    @Value("${http.maxIdleTime}")
    private int HTTP_MAX_IDLE_TIME;

    @Bean
    public AppCtxUtil appCtxUtil() {
        return new AppCtxUtil();
    }

    @Bean
    PoolingHttpClientConnectionManager  httpClientConnectionManager(){
        PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager();
        // maxTotal caps connections across all hosts, and defaultMaxPerRoute caps each host. With
        // 200 and 20, twenty concurrent calls to one host fill its route, and a twenty-first waits
        // for a free connection up to the connection request timeout.
        pool.setMaxTotal(HTTP_MAX_TOTAL);
        pool.setDefaultMaxPerRoute(HTTP_DEFAULT_MAX_PER_ROUTE);
        return pool;
    }

    @Bean
    IdleConnectionEvictor idleConnectionEvictor(){
        // Closes expired connections and those idle longer than HTTP_MAX_IDLE_TIME minutes. With
        // 5, a connection unused for six minutes is closed on a sweep rather than handed out
        // stale.
        IdleConnectionEvictor idleConnectionEvictor = new IdleConnectionEvictor(httpClientConnectionManager(),HTTP_MAX_IDLE_TIME,TimeUnit.MINUTES);
        // Its daemon thread runs until the container calls shutdown() at close.
        idleConnectionEvictor.start();
        return idleConnectionEvictor;
    }

    @Bean
    HttpClientBuilder httpClientBuilder(){
        HttpClientBuilder builder =  HttpClientBuilder.create();
        builder.setConnectionManager(httpClientConnectionManager());
        // A failure the handler treats as recoverable is retried up to two more times, three
        // attempts in all. The true flag allows a retry even after the request was fully sent, so
        // a POST may reach the server more than once.
        HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(2,true);
        builder.setRetryHandler(retryHandler);
        Collection<Header> defaultHeaders = new ArrayList<Header>();
        // Each default header is added to a request only when that request does not already carry
        // a header of the same name.
        defaultHeaders.add(new BasicHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.16 Safari/537.36"));
        defaultHeaders.add(new BasicHeader("Accept-Encoding","gzip,deflate"));
        defaultHeaders.add(new BasicHeader("Accept-Language", "zh-CN"));
        builder.setDefaultHeaders(defaultHeaders);
        return builder;
    }

    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    CloseableHttpClient httpClient() throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, null, null);
        SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(ctx, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        // Calls to httpClientBuilder() inside this @Configuration class return the one singleton
        // builder, so the SSL factory set here stays on it for every later build. The builder keeps
        // the shared pooled manager, which serves many callers at once and opens its own sockets:
        // plain for http, and for https the JVM's default TLS and host check, as here.
        httpClientBuilder().setSSLSocketFactory(sslConnectionFactory);

        return httpClientBuilder().build();
    }

    @Bean
    HttpComponentsClientHttpRequestFactory clientHttpRequestFactory() throws Exception {
        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(httpClient()); //创建ClientHttpRequest的工厂
        clientHttpRequestFactory.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);//连接timeout时间
        clientHttpRequestFactory.setConnectionRequestTimeout(HTTP_CONNECTION_REQUEST_TIMEOUT);//从连接池获取连接的timeout时间
        clientHttpRequestFactory.setReadTimeout(HTTP_SOCKET_TIMEOUT);//数据传输的timeout时间
        return clientHttpRequestFactory;
    }

    @LoadBalanced
    @Bean
    public RestTemplate restTemplate() throws Exception {
        RestTemplate restTemplate = new RestTemplate(clientHttpRequestFactory());
        // Replaces RestTemplate's default converters, so only bodies that these four converters
        // accept can be read or written.
        restTemplate.setMessageConverters(messageConverters());
        return restTemplate;
    }

    /**
     * A plain method, not a bean, so each template gets its own new list and converter instances.
     * RestTemplate tries converters in list order, so when several could handle a body, the
     * earlier one wins.
     */
    public List<HttpMessageConverter<?>> messageConverters() {

        List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
        FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
        messageConverters.add(formHttpMessageConverter);

        MappingJackson2XmlHttpMessageConverter xmlHttpMessageConverter = new MappingJackson2XmlHttpMessageConverter();
        messageConverters.add(xmlHttpMessageConverter);

        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
        List<MediaType> stringHttpMediaTypes = new ArrayList<>();
        stringHttpMediaTypes.add(MediaType.valueOf("text/plain;charset=UTF-8"));
        stringHttpMediaTypes.add(MediaType.valueOf("text/html;charset=UTF-8"));
        // The string converter now matches only these two text types, so other content types must
        // be taken by another converter.
        stringHttpMessageConverter.setSupportedMediaTypes(stringHttpMediaTypes);
        messageConverters.add(stringHttpMessageConverter);

        FastJsonHttpMessageConverter fastJsonHttpMessageConverter = new FastJsonHttpMessageConverter();
        List<MediaType> fastJsonMediaTypes = new ArrayList<>();
        fastJsonMediaTypes.add(MediaType.APPLICATION_JSON_UTF8);
        fastJsonHttpMessageConverter.setSupportedMediaTypes(fastJsonMediaTypes);
        messageConverters.add(fastJsonHttpMessageConverter);

        return messageConverters;
    }

    @Bean("unLB")
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public RestTemplate unLBRestTemplate() throws Exception {
        RestTemplate restTemplate = new RestTemplate(clientHttpRequestFactory());
        restTemplate.setMessageConverters(messageConverters());
        return restTemplate;
    }
}
