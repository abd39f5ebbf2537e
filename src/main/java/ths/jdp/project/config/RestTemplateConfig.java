/*
 * Builds the RestTemplate bean on a pooled Apache HttpClient. clientHttpRequestFactory reads the
 * pool sizes and a timeout from PropertyConfigure, keeping the constant defaults unless a value
 * passes Tool.isInt. It then passes the builder through ignoreHttpsCert to set the HTTPS socket
 * factory and wraps the built client in a Spring request factory, which restTemplate uses. A setup
 * exception is logged and yields null.
 */
package ths.jdp.project.config;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.TrustStrategy;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.util.Tool;

@Configuration
public class RestTemplateConfig {
	
	private Logger logger = Logger.getLogger(RestTemplateConfig.class);
	
	/**
	 * Pool-wide connection cap; 20 per route and 30000 ms follow below.
	 */
	private final Integer DEFAULT_MAX_TOTAL = 100;

    private final Integer DEFAULT_MAX_PER_ROUTE = 20;

    /**
     * Milliseconds, shared by the connect, read and connection-request timeouts.
     */
    private final Integer DEFAULT_CONNECT_TIMEOUT = 30000;
	
    @Bean
    public RestTemplate restTemplate(){
        // In a @Configuration class Spring intercepts this call, so the template gets the
        // singleton factory bean, not a second pool.
        return new RestTemplate(clientHttpRequestFactory());
    }

    /**
     * Http连接池(池化技术)
     */
    @Bean
    public HttpComponentsClientHttpRequestFactory clientHttpRequestFactory() {
    	try {
	        Integer maxTotal = DEFAULT_MAX_TOTAL;
	        Integer maxPerRoute = DEFAULT_MAX_PER_ROUTE;
	        // Each property is read twice, first as text for Tool.isInt, then parsed; a missing
	        // value becomes the text "null" through String.valueOf, so only text Tool.isInt
	        // accepts overrides, e.g. "200" gives a 200-connection pool.
	        if (Tool.isInt(String.valueOf(PropertyConfigure.getProperty("jdp.http.connection.maxtotal")))) {
	        	maxTotal = Integer.valueOf(String.valueOf(PropertyConfigure.getProperty("jdp.http.connection.maxtotal")));
			}
	        if (Tool.isInt(String.valueOf(PropertyConfigure.getProperty("jdp.http.connection.maxperroute")))) {
	        	maxPerRoute = Integer.valueOf(String.valueOf(PropertyConfigure.getProperty("jdp.http.connection.maxperroute")));
	        }
	        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
	        // Returns the same builder; if SSL setup fails inside, the builder keeps HttpClient's
	        // default socket factory.
	        httpClientBuilder = ignoreHttpsCert(httpClientBuilder);
	        // LaxRedirectStrategy also follows redirects of POST and DELETE requests, not only GET
	        // and HEAD.
	        httpClientBuilder.setRedirectStrategy(new LaxRedirectStrategy());
	        //由构建器创建连接池，连接池才会使用上面的https连接工厂
	        httpClientBuilder.setMaxConnTotal(maxTotal);
	        httpClientBuilder.setMaxConnPerRoute(maxPerRoute);
	        HttpClient httpClient = httpClientBuilder.build();
	        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory =
	                new HttpComponentsClientHttpRequestFactory(httpClient);
			// One value drives all three timeouts below: with "5000", connecting, reading and
			// waiting for a free pooled connection each give up after 5000 ms.
			Integer connectTimeOut = DEFAULT_CONNECT_TIMEOUT;
			if(Tool.isInt(String.valueOf(PropertyConfigure.getProperty("jdp.http.connection.timeout")))){
				connectTimeOut = Integer.valueOf(String.valueOf(PropertyConfigure.getProperty("jdp.http.connection.timeout")));
			}
	        //连接超时
	        clientHttpRequestFactory.setConnectTimeout(connectTimeOut);
	        //数据读取超时时间，即SocketTimeout
	        clientHttpRequestFactory.setReadTimeout(connectTimeOut);
	        //连接不够用的等待时间
	        clientHttpRequestFactory.setConnectionRequestTimeout(connectTimeOut);
	        return clientHttpRequestFactory;
		} catch (Exception e) {
			// The exception is only logged, so the method falls through to return null.
			logger.error("初始化clientHttpRequestFactory出错", e);
		}
		return null;
    }
    
    /**
	 * https连接工厂：证书按JDK默认信任库校验，主机名按默认规则校验
	 * @param builder
	 * @return
	 */
	public HttpClientBuilder ignoreHttpsCert(HttpClientBuilder builder){
		
		// Returning false makes SSLContextBuilder defer to the default trust manager, so chains
		// are checked against the JVM default trust store.
		TrustStrategy trustStrategy = new TrustStrategy() {
		    @Override
		    public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		        //返回false时交由默认信任库校验
		        return false;
		    }
		};
		
		// Delegates to HttpClient's default verifier, so the certificate must match the host being
		// contacted.
		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return SSLConnectionSocketFactory.getDefaultHostnameVerifier().verify(hostname, session);
			}
		};
		
		try {
			SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(trustStrategy).build();
			LayeredConnectionSocketFactory layeredConnectionSocketFactory = new SSLConnectionSocketFactory(sslContext,hostnameVerifier);
			builder.setSSLSocketFactory(layeredConnectionSocketFactory);
		} catch (Exception e) {
			// Printed and swallowed; the builder comes back without the custom factory.
			e.printStackTrace();
		}
		return builder;
	}
	
}
